package com.lorvemex.objectCache;

/**
 * A {@link SingleVMMemoryCache} keyed by strings, usable as an {@link IObjectCache}.
 *
 * @param <T> the type of the cached objects
 */
public class SingleVMStringKeyMemoryCache<T> extends SingleVMMemoryCache<String, T> implements IObjectCache<T>
{
	public SingleVMStringKeyMemoryCache(String cacheName, long cacheTimeout, int maxSize, CacheMode cacheMode)
	{
		super(cacheName, cacheTimeout, maxSize, cacheMode);
	}

	/**
	 * String keys let this class satisfy IObjectCache, whose methods take String keys, with no
	 * further code.
	 */
	public SingleVMStringKeyMemoryCache(String cacheName, long cacheTimeout, int maxSize, CacheMode cacheMode, boolean clearOnLowMemory)
	{
		super(cacheName, cacheTimeout, maxSize, cacheMode, clearOnLowMemory);
	}
}
