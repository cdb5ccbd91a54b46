/*
 * These tests drive CachedMap and CachedSet directly and check what their calls return. Expiry is
 * checked by sleeping past a short timeout. The size limit is checked by inserting entries far
 * enough apart in time that the oldest one is clear. The last test puts an object into
 * SingleVMStringKeyMemoryCache with a second key and looks it up by that key.
 */
package com.lorvemex.core.objectCache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.SingleVMStringKeyMemoryCache;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The cached map and set views, and the in-memory cache behind them: expiry, size limit,
 * removal and the value lookup.
 */
class CachedMapTest
{
	@Test
	void entriesExpireAfterTheTimeout() throws Exception
	{
		// The timeout is 50 ms, and the sleep below waits more than twice that, so the entry is
		// surely stale.
		CachedMap<String> map = new CachedMap<String>(50, CacheMode.THREAD_SAFE);
		assertNull(map.put("a", "1"));
		// put returns the value it replaced, and null for a new key.
		assertEquals("1", map.put("a", "2"));
		assertEquals("2", map.get("a"));
		assertEquals(1, map.size());
		Thread.sleep(120);
		assertNull(map.get("a"));
		assertTrue(map.isEmpty());
	}

	@Test
	void aFullCacheDropsItsOldestEntry() throws Exception
	{
		// The limit is 2 entries, so inserting "c" as the third must evict one.
		CachedMap<String> map = new CachedMap<String>("sized", 0, 2, CacheMode.UNSAFE);
		map.put("a", "1");
		// The pauses give "a", "b" and "c" distinct insertion times, so "a" is clearly the oldest
		// and the one dropped.
		Thread.sleep(5);
		map.put("b", "2");
		Thread.sleep(5);
		map.put("c", "3");
		assertEquals(2, map.size());
		assertNull(map.get("a"));
		assertEquals("3", map.get("c"));
		// remove returns the removed value; a second remove of the same key finds nothing.
		assertEquals("2", map.remove("b"));
		assertNull(map.remove("b"));
	}

	@Test
	void containsValueFindsAStoredValueAndNotAKey()
	{
		CachedMap<String> map = new CachedMap<String>(0, CacheMode.UNSAFE);
		map.put("a", "1");
		assertTrue(map.containsValue("1"));
		// "a" is a key, not a value, so containsValue must not match it.
		assertFalse(map.containsValue("a"));
	}

	@Test
	void setAddsOnceAndRetainsThroughTheKeyIterator()
	{
		CachedSet<String> set = new CachedSet<String>(0, CacheMode.UNSAFE);
		assertTrue(set.add("x"));
		assertFalse(set.add("x"));
		set.add("y");
		// retainAll returns true because "x" is removed.
		assertTrue(set.retainAll(Arrays.asList("y")));
		assertEquals(1, set.size());
		assertTrue(set.contains("y"));
	}

	@Test
	void setToArrayAllocatesALargerArray()
	{
		CachedSet<String> set = new CachedSet<String>(0, CacheMode.UNSAFE);
		set.add("x");
		// The given array has length 0, so toArray must allocate a new one of length 1.
		assertArrayEquals(new String[] { "x" }, set.toArray(new String[0]));
	}

	@Test
	void anObjectIsFoundByItsAlternativeKey() throws Exception
	{
		SingleVMStringKeyMemoryCache<String> cache = new SingleVMStringKeyMemoryCache<String>("alt", 0, 0, CacheMode.UNSAFE);
		// The third argument is the second key; the lookups below use only that key.
		cache.putCacheObject("a", "1", "alt-a");
		assertTrue(cache.contains("alt-a"));
		assertEquals("1", cache.getCacheObject("alt-a"));
	}
}
