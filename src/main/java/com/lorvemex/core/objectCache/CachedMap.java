package com.lorvemex.core.objectCache;

import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.SingleVMMemoryCache;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A Map implementation which can hold objects in a cache for a given time limit.
 * A cache contains a number of cached objects and a time limit for the cache.
 * Any objects which are added to the cache will be removed
 * automatically after the cache time limit has elapsed.
 * Backed by a {@link SingleVMMemoryCache}.
 *
 * @param <T> the type of the cached values
 */
public class CachedMap<T> implements Map<Object, T> {
	/**
	 * All Map operations delegate to this cache; entries expire after the timeout given at
	 * construction.
	 */
	private SingleVMMemoryCache<Object, T> cache;


	/**
	 * Creates a cache with only the time out and cache mode specified
	 *
	 * @param cacheTimeout The time limit for entries in the cache before they are automatically removed.
	 * @param cacheMode    see {@link CacheMode}
	 */
	public CachedMap(final long cacheTimeout, final CacheMode cacheMode) {
		this.cache = new SingleVMMemoryCache<Object, T>(cacheTimeout, cacheMode);
	}

	/**
	 * Creates a cache with the specified timeout, max cache size and cache mode.
	 *
	 * @param cacheName    The name of the cache
	 * @param cacheTimeout The time limit for entries in the cache before they are automatically removed.
	 * @param maxSize      The maximum number of items permitted in the cache.
	 * @param cacheMode    see {@link CacheMode}
	 */
	public CachedMap(final String cacheName, final long cacheTimeout, final int maxSize, final CacheMode cacheMode) {
		this.cache = new SingleVMMemoryCache<Object, T>(cacheName, cacheTimeout, maxSize, cacheMode);
	}

	@Override
	public void clear() {
		try {
			cache.clearCache();
		}
		catch (final CacheException ignored) {
		}
	}

	@Override
	public boolean isEmpty() {
		// A CacheException makes isEmpty report false, so callers cannot tell a failure from a
		// non-empty cache.
		try {
			return cache.getSize() == 0;
		}
		catch (final CacheException ignored) {
			return false;
		}
	}

	@Override
	public T remove(final Object key) {
		try {
			// The contains check runs first, so a missing key returns null without calling
			// removeCacheObject.
			if (!cache.contains(key)) {
				return null;
			}
			return cache.removeCacheObject(key);
		}
		catch (final CacheException e) {
			return null;
		}
	}

	@Override
	public int size() {
		// Stays zero when the cache cannot report its size.
		int size = 0;
		try {
			size = cache.getSize();
		}
		catch (final CacheException ignored) {
		}
		return size;
	}

	@Override
	public boolean containsKey(final Object key) {
		// containsKey is unsupported; callers test for a key with get and a null check.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsValue(final Object value) {
		try {
			// The value is compared with the value held under each live key.
			final Iterator<?> keys = cache.getKeys();
			while (keys.hasNext()) {
				if (Objects.equals(value, cache.getCacheObject(keys.next()))) {
					return true;
				}
			}
			return false;
		}
		catch (final CacheException e) {
			return false;
		}
	}

	@Override
	public Set<Entry<Object, T>> entrySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public T get(final Object key) {
		try {
			return cache.getCacheObject(key);
		}
		catch (final CacheException e) {
			return null;
		}
	}

	@Override
	public Set<Object> keySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public T put(final Object key, final T value) {
		try {
			// The previous value is read through get before the write so put can return it as Map
			// requires; a failed read yields null.
			final T original = get(key);
			cache.putCacheObject(key, value);
			return original;
		}
		catch (final CacheException e) {
			// If the write fails, null is returned and the value may not be stored.
			return null;
		}
	}

	@Override
	public void putAll(final Map<? extends Object, ? extends T> t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<T> values() {
		throw new UnsupportedOperationException();
	}
}
