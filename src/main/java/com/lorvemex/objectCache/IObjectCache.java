package com.lorvemex.objectCache;

import java.util.Iterator;

/**
 * A named cache of objects stored under string keys. Entries expire after the cache's timeout and
 * may be put in a group, or given an alternative key, to be removed together or by that key.
 *
 * @param <T> the type of the cached objects
 */
public interface IObjectCache<T>
{
	/**
	 * @return the name of the cache
	 */
	String getCacheName();

	/**
	 * Removes every entry.
	 */
	void clearCache() throws CacheException;

	/**
	 * Removes the entries put by the calling thread.
	 */
	void clearCacheForThread() throws CacheException;

	/**
	 * Removes the entries put with the given group id.
	 */
	void clearCacheForGroup(String groupId) throws CacheException;

	/**
	 * @return true when a live (not expired) entry exists for the key
	 */
	boolean contains(String key) throws CacheException;

	/**
	 * @return the cached object, or null when absent or expired
	 */
	T getCacheObject(String key) throws CacheException;

	/**
	 * Puts or replaces the entry for the key. Replacing an entry restarts its timeout and drops
	 * its old alternative keys.
	 */
	void putCacheObject(String key, T obj) throws CacheException;

	/**
	 * Puts an object that can later also be removed by its alternative key.
	 */
	void putCacheObject(String key, T obj, String alternativeKey) throws CacheException;

	/**
	 * Puts an object as a member of a group, see {@link #clearCacheForGroup(String)}.
	 */
	void putGroupCacheObject(String key, T obj, String groupId) throws CacheException;

	/**
	 * Removes the entry with the given key, or with the given alternative key.
	 *
	 * @return the removed object, or null when there was none
	 */
	T removeCacheObject(String key) throws CacheException;

	/**
	 * @return the serialized form of the cached object, or null when absent
	 */
	byte[] getCacheObjectBytes(String key) throws CacheException;

	/**
	 * @return the number of live entries
	 */
	int getSize() throws CacheException;

	/**
	 * Iterates over the keys of the live entries.
	 */
	Iterator<String> getKeys() throws CacheException;

	/**
	 * @return one row per entry: class name of the object, key and number of hits
	 */
	Object[][] getStats();

	/**
	 * Counts lookups that found a live entry; getCacheMisses counts those that did not.
	 */
	long getCacheHits();

	long getCacheMisses();

	/**
	 * Releases the cache and all its entries.
	 */
	void dispose();
}
