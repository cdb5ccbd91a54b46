/*
 * Gives every instance a view onto one process-wide object cache, held in static fields, that the
 * first constructor call obtains from JNDI or, failing that, builds as a local string-keyed memory
 * cache. Nearly all methods forward straight to that shared cache; getCacheObject instead fetches
 * the stored bytes and deserializes them, so each read returns a fresh object. A static counter
 * tracks live instances, and dispose only tears the shared cache down when the last one is
 * disposed, so every constructed instance needs a matching dispose.
 */
package com.lorvemex.core.objectCache;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.CacheMode;
import com.lorvemex.objectCache.IObjectCache;
import com.lorvemex.objectCache.ObjectInputStreamWithLoader;
import com.lorvemex.objectCache.SingleVMStringKeyMemoryCache;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;

public class JNDIObjectCache<T> implements IObjectCache<T>
{
	private static Logger logger = Logger.getLogger(JNDIObjectCache.class.getName());
	/**
	 * Shared by all instances whatever their type parameter; null until the first constructor call
	 * and again after the last dispose.
	 */
	private static IObjectCache<Object> cache = null;
	/**
	 * Counts constructor calls minus dispose calls; incremented even when the shared cache already
	 * exists.
	 */
	private static int instanceCount = 0;
	
	public JNDIObjectCache(String cacheName, long cacheTimeout, int maxSize, CacheMode cacheMode)
	{
		instanceCount++;
		if (cache != null)
		{
			// Later constructors reuse the existing cache, so their name, timeout, size and mode
			// arguments are ignored.
			return;
		}
		try
		{
			Hashtable<String, String> env = new Hashtable<String, String>();
			String initialContextFactory = PropertyRegistry.getCoreConfigs().getDBJNDIInitialContextFactory();
			// The context factory is only set when one is configured; otherwise InitialContext
			// builds its environment the default way.
			if(StringUtils.notEmpty(initialContextFactory))
			{
				env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
			}
			Context ctx = new InitialContext(env);
			cache = (IObjectCache<Object>) ctx.lookup("java:comp/env/ObjectCache");
		}
		catch (Exception e)
		{
			// Any lookup failure, including a missing binding or a failed cast, is logged without
			// the exception and handled by the fallback below.
			logger.log(Logger.LOG_INFORMATION, "Failed to get Object Cache from JNDI. Defaulting to Single VM Cache.");
		}

		if (cache == null)
		{
			// Also reached when the lookup returned null without throwing.
			cache = new SingleVMStringKeyMemoryCache(cacheName, cacheTimeout, maxSize, cacheMode);
		}
	}
	
	@Override
	public String getCacheName()
	{
		return cache.getCacheName();
	}

	@Override
	public void clearCache() throws CacheException
	{
		cache.clearCache();
	}

	@Override
	public void clearCacheForThread() throws CacheException 
	{
		cache.clearCacheForThread();
	}

	@Override
	public void clearCacheForGroup(String groupId) throws CacheException 
	{
		cache.clearCacheForGroup(groupId);
	}

	@Override
	public boolean contains(String key) throws CacheException
	{
		return cache.contains(key);
	}

	@Override
	public T getCacheObject(String key) throws CacheException
	{
		// Reads the serialized form rather than the object so the caller gets its own copy,
		// decoded with the calling thread's context class loader so classes visible to that thread
		// can be resolved.
		byte[] bytes = cache.getCacheObjectBytes(key);
		T copy = null;
		if (bytes != null)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream in = null;
			try
			{
				in = new ObjectInputStreamWithLoader(bais, Thread.currentThread().getContextClassLoader());
			}
			catch (Exception e)
			{
			  throw new CacheException("Failed to create object from cached bytes.", e);
			}
			try
			{
				copy = (T) in.readObject();
			}
			catch (Exception e)
		  {
        throw new CacheException("Failed to create object from cached bytes.", e);
		  }
		}
		// A null byte array, such as for an absent key, yields null rather than an exception.
		return copy;
	}

	@Override
	public void putCacheObject(String key, T obj) throws CacheException
	{
		cache.putCacheObject(key, obj);
	}

	@Override
	public void putCacheObject(String key, T obj, String alternativeKey) throws CacheException 
	{
		cache.putCacheObject(key, obj, alternativeKey);
	}

  @Override
  public void putGroupCacheObject(String key, Object obj, String groupId) throws CacheException
  {
    cache.putGroupCacheObject(key, obj, groupId);
  }

	@Override
	public T removeCacheObject(String key) throws CacheException
	{
		// Unchecked cast: the shared cache is typed Object, so a stored value of another type only
		// fails where the caller uses it as T.
		return (T) cache.removeCacheObject(key);
	}

	@Override
	public byte[] getCacheObjectBytes(String key) throws CacheException
	{
		return cache.getCacheObjectBytes(key);
	}

	@Override
	public int getSize() throws CacheException
	{
		return cache.getSize();
	}

	@Override
	public Iterator<String> getKeys() throws CacheException
	{
		return cache.getKeys();
	}

	@Override
	public Object[][] getStats()
	{
		return cache.getStats();
	}

	@Override
	public long getCacheHits() 
	{
		return cache.getCacheHits();
	}

	@Override
	public long getCacheMisses() 
	{
		return cache.getCacheMisses();
	}

	@Override
	public void dispose()
	{
		// Example: with three constructed instances, the first two dispose calls only bring the
		// counter to 2 then 1; the third brings it to 0 and disposes the shared cache.
		if (--instanceCount > 0)
		{
			return;
		}
		cache.dispose();
		// The shared cache is cleared once the last instance is disposed; a later constructor call
		// performs the lookup again.
		cache = null;
	}	
}
