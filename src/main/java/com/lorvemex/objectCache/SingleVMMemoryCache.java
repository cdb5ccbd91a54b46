/*
 * Keeps cached objects in a concurrent map of entries, plus a second map from alternative keys to
 * main keys; lookups try the main key first, then the alternative one. Most operations run a
 * private do-method or helper under a lock on the cache object in THREAD_SAFE mode, and without a
 * lock in UNSAFE mode. Expired and collected entries are removed lazily, when looked up, counted,
 * listed or before an eviction. Purges and removals also drop the alternative keys whose main
 * entry is gone.
 */
package com.lorvemex.objectCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An in-memory cache local to this VM. Entries expire once the timeout (milliseconds, none when
 * not positive) has passed since they were put; when a maximum size is set, putting a new key into
 * a full cache drops the expired entries and then the oldest. With clearOnLowMemory the objects
 * are held softly, so the garbage collector may drop them when memory runs low.
 *
 * @param <K> the key type
 * @param <T> the type of the cached objects
 */
public class SingleVMMemoryCache<K, T>
{
	private final String cacheName;
	private final long cacheTimeout;
	private final int maxSize;
	private final CacheMode cacheMode;
	private final boolean clearOnLowMemory;
	/**
	 * Main key to entry; being a ConcurrentHashMap, each single call stays consistent even in
	 * UNSAFE mode, and a null key makes put throw NullPointerException.
	 */
	private final Map<K, Entry<T>> entries = new ConcurrentHashMap<K, Entry<T>>();
	/**
	 * Alternative key to main key; several alternative keys may point to one entry, and replacing
	 * or removing that entry drops all of them.
	 */
	private final Map<K, K> alternativeKeys = new ConcurrentHashMap<K, K>();
	/**
	 * Cache-wide counters, moved only by getCacheObject and getCacheObjectBytes, never by
	 * contains.
	 */
	private final AtomicLong hits = new AtomicLong();
	private final AtomicLong misses = new AtomicLong();

	public SingleVMMemoryCache(long cacheTimeout, CacheMode cacheMode)
	{
		this(null, cacheTimeout, 0, cacheMode, false);
	}

	public SingleVMMemoryCache(long cacheTimeout, int maxSize, CacheMode cacheMode)
	{
		this(null, cacheTimeout, maxSize, cacheMode, false);
	}

	public SingleVMMemoryCache(long cacheTimeout, int maxSize, CacheMode cacheMode, boolean clearOnLowMemory)
	{
		this(null, cacheTimeout, maxSize, cacheMode, clearOnLowMemory);
	}

	public SingleVMMemoryCache(String cacheName, long cacheTimeout, int maxSize, CacheMode cacheMode)
	{
		this(cacheName, cacheTimeout, maxSize, cacheMode, false);
	}

	public SingleVMMemoryCache(String cacheName, long cacheTimeout, int maxSize, CacheMode cacheMode, boolean clearOnLowMemory)
	{
		this.cacheName = cacheName;
		this.cacheTimeout = cacheTimeout;
		this.maxSize = maxSize;
		// A null mode falls back to UNSAFE, so no lock is taken.
		this.cacheMode = cacheMode == null ? CacheMode.UNSAFE : cacheMode;
		this.clearOnLowMemory = clearOnLowMemory;
	}

	public String getCacheName()
	{
		return cacheName;
	}

	public void clearCache() throws CacheException
	{
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				entries.clear();
				alternativeKeys.clear();
			}
		}
		else
		{
			entries.clear();
			alternativeKeys.clear();
		}
	}

	public void clearCacheForThread() throws CacheException
	{
		// Each entry records the id of the thread that put it; only entries with this id are
		// removed.
		long threadId = Thread.currentThread().getId();
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				removeWhere(null, threadId);
			}
		}
		else
		{
			removeWhere(null, threadId);
		}
	}

	public void clearCacheForGroup(String groupId) throws CacheException
	{
		// Entries put without a group hold a null group id; a null argument removes none of them.
		if (groupId == null)
		{
			return;
		}
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				// -1 turns off the thread test in removeWhere, so only the group decides.
				removeWhere(groupId, -1);
			}
		}
		else
		{
			removeWhere(groupId, -1);
		}
	}

	/**
	 * Goes through liveEntry, so an expired or collected entry found here is removed, and the hit
	 * and miss counters stay unchanged.
	 */
	public boolean contains(K key) throws CacheException
	{
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				return liveEntry(key) != null;
			}
		}
		return liveEntry(key) != null;
	}

	public T getCacheObject(K key) throws CacheException
	{
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				return doGet(key);
			}
		}
		return doGet(key);
	}

	public void putCacheObject(K key, T obj) throws CacheException
	{
		put(key, obj, null, null);
	}

	public void putCacheObject(K key, T obj, K alternativeKey) throws CacheException
	{
		put(key, obj, alternativeKey, null);
	}

	public void putGroupCacheObject(K key, T obj, String groupId) throws CacheException
	{
		put(key, obj, null, groupId);
	}

	public T removeCacheObject(K key) throws CacheException
	{
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				return doRemove(key);
			}
		}
		return doRemove(key);
	}

	public byte[] getCacheObjectBytes(K key) throws CacheException
	{
		// Counts as a lookup; an object that is not Serializable makes writeObject throw an
		// IOException, reported as CacheException.
		T obj = getCacheObject(key);
		if (obj == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new CacheException("Failed to serialize cached object with key: " + key, e);
		}
	}

	public int getSize() throws CacheException
	{
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				// Purging first makes the count cover live entries only.
				purgeExpired();
				return entries.size();
			}
		}
		purgeExpired();
		return entries.size();
	}

	/**
	 * Iterates over the keys of the live entries; the iterator's remove removes the entry.
	 */
	@SuppressWarnings("rawtypes")
	public Iterator getKeys() throws CacheException
	{
		// The iterator is over the live map, so later puts and removals may or may not show, and
		// it never throws ConcurrentModificationException.
		purgeExpired();
		return entries.keySet().iterator();
	}

	public Object[][] getStats()
	{
		purgeExpired();
		List<Object[]> stats = new ArrayList<Object[]>();
		for (Map.Entry<K, Entry<T>> entry : entries.entrySet())
		{
			// A soft value reclaimed after the purge, or a null that was put, is listed as "null".
			T value = entry.getValue().get();
			stats.add(new Object[] { value == null ? "null" : value.getClass().getName(), String.valueOf(entry.getKey()), entry.getValue().hits });
		}
		return stats.toArray(new Object[stats.size()][]);
	}

	public long getCacheHits()
	{
		return hits.get();
	}

	public long getCacheMisses()
	{
		return misses.get();
	}

	public void dispose()
	{
		// Counters keep their values, and the cache stays usable afterwards.
		entries.clear();
		alternativeKeys.clear();
	}

	private void put(K key, T obj, K alternativeKey, String groupId)
	{
		if (cacheMode == CacheMode.THREAD_SAFE)
		{
			synchronized (this)
			{
				doPut(key, obj, alternativeKey, groupId);
			}
		}
		else
		{
			doPut(key, obj, alternativeKey, groupId);
		}
	}

	private void doPut(K key, T obj, K alternativeKey, String groupId)
	{
		// Evicts only when a new key meets a full cache; replacing an existing key never evicts.
		// Example: maxSize 3, keys a, b, c put at times 10, 20, 30, none expired: putting d
		// removes a, then stores d.
		if (maxSize > 0 && !entries.containsKey(key) && entries.size() >= maxSize)
		{
			purgeExpired();
			while (entries.size() >= maxSize)
			{
				K oldest = null;
				long oldestTime = Long.MAX_VALUE;
				for (Map.Entry<K, Entry<T>> entry : entries.entrySet())
				{
					if (entry.getValue().time < oldestTime)
					{
						oldestTime = entry.getValue().time;
						oldest = entry.getKey();
					}
				}
				// Stops if the scan found no entry, such as when another thread emptied the map in
				// UNSAFE mode.
				if (oldest == null)
				{
					break;
				}
				// Also drops the evicted entry's alternative keys.
				doRemove(oldest);
			}
		}
		// A new Entry restamps time, thread and group and resets its hits, so putting a key again
		// restarts its timeout.
		Entry<T> previous = entries.put(key, new Entry<T>(obj, clearOnLowMemory, groupId));
		if (previous != null)
		{
			// On replacement, alternative keys pointing at this key are dropped, so afterwards
			// only the one given in this call, if any, maps to it.
			alternativeKeys.values().removeIf(k -> Objects.equals(k, key));
		}
		if (alternativeKey != null)
		{
			// An alternative key equal to another entry's main key is shadowed on lookup, since
			// the main map is checked first.
			alternativeKeys.put(alternativeKey, key);
		}
	}

	private T doGet(K key)
	{
		Entry<T> entry = liveEntry(key);
		if (entry == null)
		{
			misses.incrementAndGet();
			return null;
		}
		// A null object that was put counts as a hit, yet the caller gets null, just as on a miss.
		hits.incrementAndGet();
		entry.hits++;
		return entry.get();
	}

	private T doRemove(K key)
	{
		// Tries the key as a main key, then as an alternative key; either way every alternative
		// key of the removed entry is dropped.
		Entry<T> entry = entries.remove(key);
		if (entry == null)
		{
			K mainKey = alternativeKeys.remove(key);
			if (mainKey == null)
			{
				return null;
			}
			key = mainKey;
			entry = entries.remove(mainKey);
			if (entry == null)
			{
				return null;
			}
		}
		final K removedKey = key;
		alternativeKeys.values().removeIf(k -> Objects.equals(k, removedKey));
		// An expired entry is still removed but reported as null, like an absent one.
		return entry.isExpired(cacheTimeout) ? null : entry.get();
	}

	/**
	 * @return the entry for the key, or null when there is none or it has expired or been
	 *         collected, in which case it is removed.
	 */
	private Entry<T> liveEntry(K key)
	{
		// ConcurrentHashMap rejects null lookups, so a null key is treated as absent.
		if (key == null)
		{
			return null;
		}
		Entry<T> entry = entries.get(key);
		if (entry == null)
		{
			K mainKey = alternativeKeys.get(key);
			if (mainKey != null)
			{
				key = mainKey;
				entry = entries.get(mainKey);
			}
		}
		if (entry != null && (entry.isExpired(cacheTimeout) || entry.isCollected()))
		{
			// The two-argument remove deletes only if this same entry is still stored, so an entry
			// another thread has just put for the key survives; alternative keys wait for a purge.
			entries.remove(key, entry);
			return null;
		}
		return entry;
	}

	private void purgeExpired()
	{
		// Entries go first, so the second pass can drop the alternative keys of the entries just
		// purged.
		entries.values().removeIf(entry -> entry.isExpired(cacheTimeout) || entry.isCollected());
		alternativeKeys.values().removeIf(k -> !entries.containsKey(k));
	}

	private void removeWhere(String groupId, long threadId)
	{
		// One pass matches by group or by thread; callers pass null or -1 to turn a test off.
		entries.values().removeIf(entry -> (groupId != null && groupId.equals(entry.groupId)) || (threadId >= 0 && entry.threadId == threadId));
		alternativeKeys.values().removeIf(k -> !entries.containsKey(k));
	}

	/**
	 * A cached object with the time and thread of its put, its group and its number of hits.
	 */
	private static class Entry<T>
	{
		/**
		 * At most one of the two holds the object: value when held strongly, softValue when soft;
		 * both are null for a soft null put.
		 */
		private final T value;
		private final SoftReference<T> softValue;
		/**
		 * Stamped when doPut builds the entry, so a put by one thread fixes both the time and the
		 * thread.
		 */
		private final long time = System.currentTimeMillis();
		private final long threadId = Thread.currentThread().getId();
		private final String groupId;
		/**
		 * Raised by each successful lookup of this entry and reported by getStats.
		 */
		private volatile long hits = 0;

		Entry(T value, boolean soft, String groupId)
		{
			this.value = soft ? null : value;
			this.softValue = soft && value != null ? new SoftReference<T>(value) : null;
			this.groupId = groupId;
		}

		T get()
		{
			return softValue != null ? softValue.get() : value;
		}

		boolean isCollected()
		{
			// Only a soft entry whose object was reclaimed; strong entries and soft null puts
			// never count as collected.
			return softValue != null && softValue.get() == null;
		}

		boolean isExpired(long timeout)
		{
			// Strictly greater: with timeout 1000, an entry put at time 0 is live at 1000 and
			// expired at 1001.
			return timeout > 0 && System.currentTimeMillis() - time > timeout;
		}
	}
}
