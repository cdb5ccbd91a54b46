/*
 * Checked exception the object caches throw, carrying a message and, when known, the failure that
 * caused it.
 */
package com.lorvemex.objectCache;

/**
 * Raised when a cache operation fails.
 */
public class CacheException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CacheException(String message)
	{
		super(message);
	}

	public CacheException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
