package com.lorvemex.objectCache;

/**
 * How a cache guards its entries against concurrent use.
 */
public enum CacheMode
{
	/**
	 * No locking: each single call is safe, but a read, check and write sequence is not atomic.
	 */
	UNSAFE,
	/**
	 * Every cache operation holds the cache's lock, so compound steps such as expiry and eviction
	 * are atomic.
	 */
	THREAD_SAFE
}
