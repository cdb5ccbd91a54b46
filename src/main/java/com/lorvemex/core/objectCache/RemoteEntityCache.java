/*
 * Sets up the remote entity cache with the MEDIUM timeout and 1000 entries, where EntityCache and
 * ListCache use SHORT; the private constructor blocks instances.
 */
package com.lorvemex.core.objectCache;

/**
 * RemoteEntityCache
 */
public class RemoteEntityCache {
	public static final String CACHE_NAME = "RemoteEntityCache";

	/** default setup of RemoteEntityCache */
	public static void prepareCache(final String cacheId) {
		CacheManager.createCacheBuilder(cacheId).setCacheTimeoutMillis(CacheManager.CacheTimeout.MEDIUM).setMaxSize(1000).prepareCache();
	}

	private RemoteEntityCache() {
	}
}
