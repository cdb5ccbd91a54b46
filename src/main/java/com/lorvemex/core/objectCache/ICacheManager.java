package com.lorvemex.core.objectCache;

import com.lorvemex.objectCache.CacheMode;

import javax.xml.namespace.QName;

/**
 * Interface for a manager for multiple cached objects
 *
 */
public interface ICacheManager {

	/**
	 * Prepares a new cache with the specified settings
	 */
	public void prepare(String cacheName, int initialSize, int maxSize, CacheMode mode);

	/**
	 * Gets an entity with the specified key from the specified cache. If not present will
	 * return a null value.
	 */
	public <O extends Object> O getEntity(String cacheName, Object key);

	/**
	 * Gets an entity with the specified 'local' key from the specified cache. If not present will
	 * return a null value.
	 */
	public <O extends Object> O getEntity(String cacheName, QName entityType, String key);

	/**
	 * Adds an entity with the specified key and object to the specified cache.
	 */
	public <O extends Object> void putEntity(String cacheName, Object key, O object);

	/**
	 * Adds an entity with the specified 'local' key and object to the specified cache.
	 */
	public <O extends Object> void putEntity(String cacheName, QName entityType, String key, O object);

	/**
	 * Adds an entity with the specified 'local' key and object to the specified cache.
	 */
	public <O extends Object> void putEntity(String cacheName, QName entityType, Object key, O object);

	/**
	 * Removes an entity with the specified key from the specified cache and returns the removed
	 * object.
	 */
	public <O extends Object> O removeEntity(String cacheName, Object key);

	/**
	 * Removes an entity with the specified 'local' key from the specified cache and returns the removed
	 * object.
	 */
	public <O extends Object> O removeEntity(String cacheName, QName entityType, String key);

	/**
	 * Clears all entities in the specified cache
	 */
	public void clear(String cacheName);

	/**
	 * Clears all entities in all managed caches
	 */
	public void clear();

	/**
	 * Registers a cache listener with a cache to allow notification of cache actions
	 */
	public void addCacheListener(String cacheName, ICacheListener listener);

	/**
	 * Unregisters a cache listener
	 */
	public void removeCacheListener(String cacheName, ICacheListener listener);
}
