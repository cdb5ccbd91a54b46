/*
 * Drives one named global cache through its static manager. prepareCache must run before the put,
 * get and remove calls that name the cache, and a listener registered under the same id collects
 * the values of removed entities.
 */
package com.lorvemex.core.objectCache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorvemex.objectCache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Entities go in and out of a prepared global cache, and listeners hear of removals.
 */
class CacheManagerTest
{
	@Test
	void preparedCacheStoresAndRemovesEntities()
	{
		CacheManager.prepareCache("CacheManagerTest", 60000, 10, CacheMode.THREAD_SAFE);
		final List<Object> removed = new ArrayList<Object>();
		CacheManager.addListener("CacheManagerTest", new ICacheListener()
		{
			public void entityRemoved(String cacheId, Object key, Object value)
			{
				removed.add(value);
			}

			public void cacheCleared(String cacheId)
			{
			}

			public void cacheClearedForGroup(String cacheId, String groupId)
			{
			}
		});

		CacheManager.putCacheEntity("CacheManagerTest", "k", "v");
		// The grouped entity is stored under key g in the group named group, so clearing that
		// group later must remove it.
		CacheManager.putGroupCacheEntity("CacheManagerTest", "g", "w", "group");
		assertEquals("v", CacheManager.getCacheEntity("CacheManagerTest", "k"));
		assertEquals("v", CacheManager.removeCacheEntity("CacheManagerTest", "k"));
		assertNull(CacheManager.getCacheEntity("CacheManagerTest", "k"));
		// Only the explicit removal is heard at this point; the grouped entity is still stored.
		assertEquals(List.of("v"), removed);

		CacheManager.clearCacheForGroup("CacheManagerTest", "group");
		assertNull(CacheManager.getCacheEntity("CacheManagerTest", "g"));
	}
}
