package com.lorvemex.objectCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates object caches. A cache that is not temporary is registered under its name, so a later
 * request for that name gets the same cache until it is disposed; a temporary cache is always new
 * and held only by its caller.
 */
public final class ObjectCache
{
	/**
	 * This map of shared caches is guarded by its own monitor in both getInstance and dispose.
	 */
	private static final Map<String, IObjectCache<?>> namedCaches = new HashMap<String, IObjectCache<?>>();

	private ObjectCache()
	{
	}

	/**
	 * @return a new cache named after the class of its objects
	 */
	public static <T> IObjectCache<T> getInstance(Class<T> type, long cacheTimeout, int maxSize, CacheMode mode)
	{
		// Both short forms make a temporary cache, so repeated calls never share entries.
		return getInstance(type, type.getName(), cacheTimeout, maxSize, mode, false, true);
	}

	/**
	 * @return a new cache with the given name
	 */
	public static <T> IObjectCache<T> getInstance(Class<T> type, String cacheName, long cacheTimeout, int maxSize, CacheMode mode)
	{
		return getInstance(type, cacheName, cacheTimeout, maxSize, mode, false, true);
	}

	/**
	 * @param type the class of the cached objects
	 * @param cacheName the name of the cache
	 * @param cacheTimeout milliseconds an entry lives, none when not positive
	 * @param maxSize the maximum number of entries, none when not positive
	 * @param mode see {@link CacheMode}
	 * @param clearOnLowMemory whether entries may be dropped when memory runs low
	 * @param temporary whether the cache is new and unregistered (true), or shared by name (false)
	 * @return the cache
	 */
	@SuppressWarnings("unchecked")
	public static <T> IObjectCache<T> getInstance(Class<T> type, String cacheName, long cacheTimeout, int maxSize, CacheMode mode, boolean clearOnLowMemory, boolean temporary)
	{
		if (temporary)
		{
			// A temporary cache skips the register, so its name need not be unique.
			return new SingleVMStringKeyMemoryCache<T>(cacheName, cacheTimeout, maxSize, mode, clearOnLowMemory);
		}
		synchronized (namedCaches)
		{
			// The first request for a name fixes the cache's settings. Later requests with another
			// timeout, size or mode get the existing cache unchanged.
			IObjectCache<T> cache = (IObjectCache<T>) namedCaches.get(cacheName);
			if (cache == null)
			{
				cache = new RegisteredCache<T>(cacheName, cacheTimeout, maxSize, mode, clearOnLowMemory);
				namedCaches.put(cacheName, cache);
			}
			return cache;
		}
	}

	/**
	 * A shared cache that leaves the register when disposed.
	 */
	private static class RegisteredCache<T> extends SingleVMStringKeyMemoryCache<T>
	{
		RegisteredCache(String cacheName, long cacheTimeout, int maxSize, CacheMode cacheMode, boolean clearOnLowMemory)
		{
			super(cacheName, cacheTimeout, maxSize, cacheMode, clearOnLowMemory);
		}

		@Override
		public void dispose()
		{
			super.dispose();
			synchronized (namedCaches)
			{
				// The two-argument remove only removes this instance. Disposing a stale cache
				// therefore leaves a newer cache of the same name registered.
				namedCaches.remove(getCacheName(), this);
			}
		}
	}
}
