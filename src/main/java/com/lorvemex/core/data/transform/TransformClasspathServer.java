/*
 * Serves transforms found as classpath resources, wrapping each resolved URL in a URL-backed
 * transform named by the requested key. Loads under a read lock first check the cache and store
 * new results in it, while other lock types always resolve again and never touch the cache.
 * Failures are logged through ResourceLogger. A DatabaseException is rethrown as is, and any other
 * exception is wrapped in a DatabaseException.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.resources.ResourceLogger;
import com.lorvemex.core.servers.BaseClasspathServer;
import com.lorvemex.core.servers.LockType;

import java.net.URL;

import javax.xml.namespace.QName;

/**
 * Loads transforms from the classpath
 */
public class TransformClasspathServer extends BaseClasspathServer<ITransformKey, ITransform>
{
    public TransformClasspathServer()
    {
        // Defaults to the thread's context class loader, no search folders, and the transform key
        // path constructor.
        this(Thread.currentThread().getContextClassLoader(), null, new TransformKeyFilePathConstructor());
    }

    public TransformClasspathServer(final ClassLoader loader)
    {
        this(loader, null, new TransformKeyFilePathConstructor());
    }

    public TransformClasspathServer(final ClassLoader loader, final String[] searchFolders, final IFilePathConstructor<IEntityKey> keyPathConstructor)
    {
        super(loader, searchFolders, keyPathConstructor);
    }

    /**
     * {@inheritDoc}
     */
    public QName getServerQName() throws DatabaseException
    {
        return Transform.ENTITY_QNAME;
    }

	/**
	 * {@inheritDoc}
	 */
	public ITransform load(final ITransformKey key, final LockType lockType) throws DatabaseException
	{
	    URL u = null;

	    try
	    {
	    	// check the cache first on read lock
			if(lockType == LockType.READ_LOCK && isCacheEnabled())
			{
				// The cast relies on entries under this cache id being TransformFromURL, which is
				// the only type this method stores.
				final TransformFromURL entity = (TransformFromURL) CacheManager.getCacheEntity(getCacheID(), key);
				if (entity != null)
				    return entity;
			}

	        // Resolve to URL on class path
	        u = resolveURL(key);

	        if (u == null)
	        {
	            ResourceLogger.logResourceNotFound(getClass(), key, null);
	            throw new NoSuchRecordException(key);
	        }

	        final TransformFromURL entity = new TransformFromURL(u);
	        // The key's name replaces the URL path name set by the constructor, so the cached
	        // entry's key matches the requested key.
	        entity.setName(key.getName());

			//only cache on read lock
	        if(lockType == LockType.READ_LOCK && isCacheEnabled())
	        	CacheManager.putCacheEntity(getCacheID(), entity.getKey(), entity);

	        ResourceLogger.logResourceLoaded(getClass(), key, u.toString());

	        return entity;
	    }
	    catch (final DatabaseException ex)
	    {
	        ResourceLogger.logResourceFailed(getClass(), key, null);
	        throw ex;
	    }
	    catch (final Exception ex)
	    {
	        // The URL is logged only when resolution succeeded before the failure.
	        ResourceLogger.logResourceFailed(getClass(), key, u != null ? u.toString() : null);
	        throw new DatabaseException(ex);
	    }
	}
}
