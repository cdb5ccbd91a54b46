/*
 * Loads process connection definitions from files under the application's common data home and
 * keeps loaded definitions in a shared cache. The cache is prepared once when the class loads. In
 * development mode entries time out after 60 seconds; otherwise they never time out. load checks
 * the cache first and, on a miss, stores whatever the file load returns.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.objectCache.CacheMode;

/**
 * Implementation for <code>IServer</code> for reading
 * Process Connection Definitions from a File.  
 */
public class ProcessConnectionsDefFileServer
        extends BaseFileServer<IProcessConnectionsDefKey, IProcessConnectionsDef>
        implements IProcessConnectionsDefServer {
    private static final Logger logger = Logger.getLogger(ProcessConnectionsDefFileServer.class);
    
    // constant for our cache name
    private static final String PROCESS_CONNECTIONS_DEF_CACHE_ID = "ProcessConnectionsDefinitionCache";
    
    public static final int RUNTIME_MODE_PROCESS_DEFS_CACHE_TIMEOUT = -1; // cache is never timed out
    public static final int DEVELOPMENT_MODE_PROCESS_DEFS_CACHE_TIMEOUT = 60000; // cache expires after 60 secs
    
    /**
     * Read once at class load, so the timeout chosen for the cache is fixed for the life of the
     * class.
     */
    private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

    static {
        try {
            CacheManager.prepareCache(PROCESS_CONNECTIONS_DEF_CACHE_ID, 
                    developmentMode ? DEVELOPMENT_MODE_PROCESS_DEFS_CACHE_TIMEOUT
                                    : RUNTIME_MODE_PROCESS_DEFS_CACHE_TIMEOUT,
                    10, CacheMode.UNSAFE);
        }
        catch (Throwable t) {
            // A failure is only logged, so it does not stop the class from loading.
            logger.log(Logger.LOG_ERROR, "Failed to prepare cache", t);
        }
    }

    public IProcessConnectionsDef load(IProcessConnectionsDefKey key, LockType lockType)
            throws DatabaseException, NoSuchRecordException
    {
        IProcessConnectionsDef def = null;
        def = CacheManager.getCacheEntity(PROCESS_CONNECTIONS_DEF_CACHE_ID, key);
        if (def == null)
        {
            // The caller's lockType is not passed on; file loads always use READ_LOCK.
            def = super.load(key, LockType.READ_LOCK);
            CacheManager.putCacheEntity(PROCESS_CONNECTIONS_DEF_CACHE_ID, key, def);
        }
        return def;
    }
    
    protected IEntityPersister getEntityPersister()
    {
        // A new persister rooted at the common data home is created on each call.
        return new FileEntityPersister(PropertyRegistry.getApplicationCommonDataHome());
    }

}
