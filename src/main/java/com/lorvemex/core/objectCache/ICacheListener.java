package com.lorvemex.core.objectCache;

/**
 * Cache listener. Allows listeners to register to listen cache update and clear events
 *
 */
public interface ICacheListener {
	/**
	 * Cache entity removed
	 *
	 * @param cacheName
	 * @param entityId
	 * @param entity
	 */
	public void entityRemoved(String cacheName, Object entityId, Object entity);
	/**
	 * Cache cleared event
	 *
	 * @param cacheName
	 */
	public void cacheCleared(String cacheName);
	/**
	 * Cache cleared event for a group of entities within a group
	 *
	 * @param cacheName
	 * @param cacheGroupName
	 */
	public void cacheClearedForGroup(String cacheName, String cacheGroupName);
}
