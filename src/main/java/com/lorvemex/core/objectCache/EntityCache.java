package com.lorvemex.core.objectCache;

/**
 * Entity Cache -  for data cached within VM
 */
public class EntityCache {
	public static final String CACHE_NAME = "EntityCache";
	public static final String MISSINGS_CACHE_NAME = "EntityMissingsCache";

	/** default setup of EntityCache */
	public static void prepareCache(final String cacheId) {
		// Entries here use the SHORT timeout and the cache is capped at 1000 entries.
		CacheManager.createCacheBuilder(cacheId).setCacheTimeoutMillis(CacheManager.CacheTimeout.SHORT).setMaxSize(1000).prepareCache();
	}
}
