package com.lorvemex.core.database;

import com.lorvemex.core.database.list.DatabaseCursorListDAO;
import com.lorvemex.core.database.list.DatabaseListDAO;
import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.logging.ILoggingContext;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.objectCache.EntityCache;
import com.lorvemex.core.objectCache.ListCache;
import com.lorvemex.core.persistence.DatabaseEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.UpdateMode;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Provides a simple implementation of a data access session.
 */
public class SimpleDataAccessSession implements ICachingDataAccessSession
{
    /**
     * Null until beginTransaction runs and again after close; every data operation below refuses
     * to run while it is null.
     */
    private IConnection connection = null;
    private IDataAccessTransaction transaction = null;
    /**
     * Set by close and never cleared, so a closed session stays unusable even if beginTransaction
     * is called again.
     */
    private boolean closed = false;
    
    private ILoggingContext openedLoggingContext;
    /**
     * Created only when recordCreator is true; its stack trace records where the session was
     * opened, and the getters return null otherwise.
     */
    private SessionAlreadyOpenedException alreadyOpenedException;
    private ILoggingContext closedLoggingContext;
    private SessionAlreadyClosedException alreadyClosedException;
    
    // Define this as true to get a detailed creation log.
    // If this is false it defaults to being true when logging is set to debug.
    public static boolean recordCreator = true;
    private static Logger logger = Logger.getLogger(SimpleDataAccessSession.class.getName());

    /**
     * Volatile so the double-checked lazy initialisation in the cache id getters publishes a fully
     * built id to other threads.
     */
    private volatile String entityCacheId = null; 
    private volatile String listCacheId = null; 
    private volatile String missingEntityCacheId = null;
    
    /**
     * A value that can be cached to represent that an entity does not exist.
     */
    public static final Object MISSING_ENTRY = new Object();

    static {
        // The flag is already true here, so debug logging only decides the value when the
        // initialiser is changed to false.
        if (!recordCreator) {
            recordCreator = logger.isDebugEnabled();
        }
    }

    /**
     * A simple constructor for building data access session objects.
     */
    public SimpleDataAccessSession() {
        // Building the exception captures the opening call stack now, which is the cost this flag
        // controls.
        if (recordCreator) {
            this.openedLoggingContext = logger.getLoggingContext();
            this.alreadyOpenedException = new SessionAlreadyOpenedException();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean getInTransaction() {
        if (this.connection != null) {
            return this.connection.getInTransaction();
        }
        else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public IDataAccessTransaction beginTransaction() throws DatabaseException {
        // The transaction and connection are created once per session; later calls reuse them and
        // only call begin again.
        if (this.transaction == null) {
            this.transaction = this.createTransaction();
            this.connection = this.getDefaultConnection();
            // The connection must be attached before begin, because the transaction throws if it
            // has none.
            this.transaction.associateConnection(this.connection);
        }
        this.transaction.begin();
        return this.transaction;
    }

    /**
     * Create a new data access transaction.
     * This can be used by base classes to extend this implementation without overriding this method.
     * @return The transaction that was created.
     */
    protected IDataAccessTransaction createTransaction() {
        return new SimpleDataAccessTransaction();
    }

    /**
     * {@inheritDoc}
     */
    public IConnection getConnection() throws DatabaseException {
        if (this.connection == null) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            return this.connection;
        }
    }

    /**
     * {@inheritDoc}
     */
    public IQueryTranslator getQueryTranslator() throws DatabaseException {
        if (this.connection == null) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database. (Try calling getQueryTranslator after beginTransaction.)");
        }
        else {
            // Assumes the connection is an IDBConnection; any other IConnection fails with a
            // ClassCastException.
            return ((IDBConnection)this.connection).getQueryTranslator();
        }
    }

    /**
     * {@inheritDoc}
     */
    public IInMemoryPagedListDAO createListDAO() throws DatabaseException {
        return new DatabaseListDAO(this);
    }

    /**
     * {@inheritDoc}
     */
    public ICursorListDAO createCursorListDAO() throws DatabaseException {
        return new DatabaseCursorListDAO(this);
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws DatabaseException {
        if (this.connection != null) {
            // Closing mid-transaction is logged with a fresh exception to capture the caller's
            // stack, but the close still goes ahead.
            if (this.connection.getInTransaction()) {
                logger.log(Logger.LOG_ERROR, "!!!! Data Access Session closed while in a transaction. All transactions should be commited or rolled back before closing the session. !!!!", new Exception());
            }
            this.connection.close();
        }
        // Cleared even when no connection was open, so getConnection and the data operations fail
        // after close.
        this.connection = null;
        this.transaction = null;
        this.closed = true;
        if (recordCreator) {
            this.closedLoggingContext = logger.getLoggingContext();
            this.alreadyClosedException = new SessionAlreadyClosedException();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void save(IKeyedEntity entity) throws DatabaseException {
        this.save(entity, null, false);
    }

    /**
     * {@inheritDoc}
     */
    public boolean save(IKeyedEntity entity, boolean checkLastUpdated) throws DatabaseException {
        return this.save(entity, null, checkLastUpdated);
    }

    /**
     * {@inheritDoc}
     */
    public void save(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
        this.save(entity, mapping, false);
    }

    /**
     * {@inheritDoc}
     */
    public boolean save(IKeyedEntity entity, IEntityMapping mapping, boolean checkLastUpdated) throws DatabaseException {
        boolean saved = false;
        // Requires beginTransaction to have run and close not to have run.
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            if (mapping == null) {
                // With no explicit mapping, it is looked up from the entity itself.
                mapping = MappingManager.getInstance().getMapping(entity);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();

            // Only UPDATE_CURRENT mappings reach the persister; in other modes saved stays false.
            if (mapping.getUpdateMode() == UpdateMode.UPDATE_CURRENT) {
                saved = persister.save(entity, mapping, checkLastUpdated);
            }
            else {
                if (entity instanceof ITimestampedEntity) {
                    // Insert-new mode is accepted for timestamped entities, but nothing is persisted here.
                }
                else {
                    // Non-timestamped entities in insert-new mode are rejected before any cache
                    // eviction happens.
                    throw new DatabaseException("MustBeTimestampedEntity", "Insert new mode only supported for timestamped entities.");
                }
            }
            // Eviction runs after the write so a later read-locked load cannot return the old copy
            // or a stale "missing" marker.
            if (entity.getKey() != null) {
                CacheManager.removeCacheEntity(this.getEntityCacheId(), entity.getKey());
                CacheManager.removeCacheEntity(this.getMissingEntityCacheId(), entity.getKey());
            }
            // Every cached list for this entity type is dropped, because a change to one row can
            // change any list result.
            ListCache.removeCacheListsForEntity(this.getListCacheId(), mapping.getMappedEntityQName());
        }
        return saved;
    }
    
    /**
     * {@inheritDoc}
     */
    public void insert(IKeyedEntity entity) throws DatabaseException {
        this.insert(entity, null);
    }

    /**
     * {@inheritDoc}
     */
    public void insert(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(entity);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            // The mapping resolved above is used only to find which list cache to evict; the
            // persister gets the entity alone.
            persister.insert(entity);
            if (entity.getKey() != null) {
                CacheManager.removeCacheEntity(this.getEntityCacheId(), entity.getKey());
                CacheManager.removeCacheEntity(this.getMissingEntityCacheId(), entity.getKey());
            }
            ListCache.removeCacheListsForEntity(this.getListCacheId(), mapping.getMappedEntityQName());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public int update(IKeyedEntity entity) throws DatabaseException {
        return this.update(entity, null);
    }
    
    /**
     * {@inheritDoc}
     */
    public int update(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(entity);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            // The row count from the persister is returned unchanged after the caches are evicted.
            int count = persister.update(entity);
            if (entity.getKey() != null) {
                CacheManager.removeCacheEntity(this.getEntityCacheId(), entity.getKey());
                CacheManager.removeCacheEntity(this.getMissingEntityCacheId(), entity.getKey());
            }
            ListCache.removeCacheListsForEntity(this.getListCacheId(), mapping.getMappedEntityQName());
            return count;
        }
    }


    /**
     * {@inheritDoc}
     */
    public Object load(QName entityQName, Serializable id, LockType lockType) throws DatabaseException, NoSuchRecordException {
        return this.load(entityQName, id, lockType, null);
    }

    /**
     * {@inheritDoc}
     */
    public Object load(QName entityQName, Serializable id, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            IKeyedEntity entity = null;
            
            // Only read-locked loads use the cache; other lock types always hit the database so
            // the requested lock is taken.
            if (lockType == LockType.READ_LOCK) {
                entity = this.readCache(entityQName, id);
                if (entity != null) {
                    return entity;
                }
            }
            
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(entityQName);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            // If no record exists the persister's NoSuchRecordException passes straight through;
            // this overload caches no missing marker.
            entity = persister.load(entityQName, id, lockType, mapping);

            if (lockType == LockType.READ_LOCK) {
                // The entity is cached under its own key and the mapped entity QName.
                this.writeCache(entity.getKey(), entity, mapping);
            }
            return entity;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object load(IEntityKey key, LockType lockType) throws DatabaseException, NoSuchRecordException {
        return this.load(key, lockType, null);
    }

    /**
     * {@inheritDoc}
     */
    public Object load(IEntityKey key, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
        // An empty key cannot identify a record, so it is rejected before the session state is
        // checked.
        if (key == null || key.isEmpty()) {
            throw new DatabaseException("InvalidKey", "The specified key is invalid.");
        }
        else if (key.getId() != null) {
            // Keys that carry an id are routed to the id-based overload, which does its own
            // connection check.
            return this.load(key.getKeyedEntityQName(), key.getId(), lockType, mapping);
        }
        else if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            IEntity entity = null;
            
            if (lockType == LockType.READ_LOCK) {
                entity = this.readCache(key);
                if (entity != null) {
                    return entity;
                }
            }
            
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(key);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            try {
                entity = persister.load(key, lockType, mapping);
            } catch (NoSuchRecordException nre) { 
                logger.log(Logger.LOG_DEBUG, "Caching NoSuchRecordException for " + key);
                // If we don't find the record then cache that we could not find it.
                this.writeMissingEntity(mapping.getEntityQName(), key, SimpleDataAccessSession.MISSING_ENTRY);
                throw nre;
            }

            if (lockType == LockType.READ_LOCK) {
                // Cached under mapping.getEntityQName(), while writeCache(key, entity, mapping)
                // uses getMappedEntityQName().
                this.writeCache(mapping.getEntityQName(), key, entity);
            }
            return entity;
        }
    }

    /**
     * Attempt to read an entity from the cache.
     * @param key The key of the entity to load.
     * @return The entity that we read from the cache.
     * @throws DatabaseException If there was a problem reading the cache.
     */
    public <T extends IKeyedEntity<? extends IEntityKey>> T readCache(IEntityKey key) throws DatabaseException {
        if (key == null) {
            return null;
        } else if (key.getId() != null) { 
            return this.readCache(key.getKeyedEntityQName(), key.getId());
        }
        return (T)CacheManager.getCacheEntity(this.getEntityCacheId(), key);
    }
    
    /**
     * Attempt to read and entity from the cache based on its qname and id.
     * @param entityQName The qname of the entity to load.
     * @param id The id of the entity to load.
     * @return The entity that we read from the cache.
     * @throws DatabaseException If there was a problem reading the cache.
     */
    public <T extends IKeyedEntity<? extends IEntityKey>> T readCache(QName entityQName, Serializable id) throws DatabaseException {
        T entity = null;
        // Only String ids are looked up; any other id type always misses and returns null.
        if (id instanceof String) { 
            entity = (T)CacheManager.getCacheEntity(this.getEntityCacheId(), null, id.toString());
        }
        return entity;
    }
    
    /**
     * Querry the cache to see if we at least know that the specified record does not exist.
     * @param key The key of the record to check in the cache.
     * @return If we found the entity in the cache then return true.
     * @throws DatabaseException Most likely thrown when we have trouble connecting to the cache.
     */
    public boolean isMissingCached(IEntityKey key) throws DatabaseException {
        if (key == null) {
            return false;
        } else if (key.getId() != null) {
            // The id is checked first and the whole key second, so a marker stored under either
            // form counts as missing.
            Object object = CacheManager.getCacheEntity(this.getMissingEntityCacheId(), null, key.getId().toString());
            if (object != null) {
                return true;
            }
        }
        return CacheManager.getCacheEntity(this.getMissingEntityCacheId(), key) != null;
    }

    /**
     * Write an entity to the cache.
     * @param key The key of the entity to store in the cache.
     * @param entity The entity that is to be stored in the cache.
     */
    public void writeCache(IEntityKey key, IEntity entity, IEntityMapping mapping) {
        this.writeCache(mapping.getMappedEntityQName(), key, entity);
    }
    
    /**
     * Write an entity to the cache.
     * @param entityQName The entity's qname.
     * @param key The key of the entity to store in the cache.
     * @param entity The entity that is to be stored in the cache.
     */
    public void writeCache(QName entityQName, IEntityKey key, IEntity entity) {
        CacheManager.putCacheEntity(this.getEntityCacheId(), entityQName, key, entity);
    }

    /**
     * Write a missing entry to the cache.
     * @param key The key of the missing record to store in the cache.
     * @param entity The object that is to be stored in the cache, identifying that there is no such entity.
     */
    protected void writeMissingEntity(QName entityQName, IEntityKey key, Object entity) {
        CacheManager.putCacheEntity(this.getMissingEntityCacheId(), entityQName, key, entity);
    }

    /**
     * {@inheritDoc}
     */
    public void delete(QName entityQName, Serializable id) throws DatabaseException {
        this.delete(entityQName, id, null);
    }

    /**
     * {@inheritDoc}
     */
    public void delete(QName entityQName, Serializable id, IEntityMapping mapping) throws DatabaseException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(entityQName);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            persister.delete(entityQName, id, mapping);
            // The id is converted with toString to match how the id-based lookups store and read
            // entries; a null id throws here after the database delete.
            CacheManager.removeCacheEntity(this.getEntityCacheId(), mapping.getMappedEntityQName(), id.toString());
            ListCache.removeCacheListsForEntity(this.getListCacheId(), mapping.getMappedEntityQName());
            // Clearing the missing marker too keeps both caches consistent for this id.
            CacheManager.removeCacheEntity(this.getMissingEntityCacheId(), mapping.getMappedEntityQName(), id.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void delete(IEntityKey key) throws DatabaseException {
        this.delete(key, null);
    }

    /**
     * {@inheritDoc}
     */
    public void delete(IEntityKey key, IEntityMapping mapping) throws DatabaseException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(key);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            persister.delete(key, mapping);
            // Key-based removal matches the key-based writes made by load(IEntityKey, ...).
            CacheManager.removeCacheEntity(this.getEntityCacheId(), key);
            ListCache.removeCacheListsForEntity(this.getListCacheId(), mapping.getMappedEntityQName());
            CacheManager.removeCacheEntity(this.getMissingEntityCacheId(), key);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean checkExists(IEntityKey key) throws DatabaseException {
        return this.checkExists(key, null);
    }

    /**
     * {@inheritDoc}
     */
    public boolean checkExists(IEntityKey key, IEntityMapping mapping) throws DatabaseException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            if (mapping == null) {
                mapping = MappingManager.getInstance().getMapping(key);
            }
            IEntityPersister persister = this.getDatabaseEntityPersister();
            // No cache is consulted; existence is always checked against the database.
            return persister.checkExists(key, mapping);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStoreAvailable(QName entityQName) throws DatabaseException {
        if (this.transaction == null || this.connection == null || this.closed) {
            throw new DatabaseException("InvalidDataAccessSession", "The session is not currently connected to the database.");
        }
        else {
            IEntityPersister persister = this.getDatabaseEntityPersister();
            return persister.isStoreAvailable(entityQName);
        }
    }

    /**
     * Gets whether this session is closed.
     * Closed sessions are no longer connected to the database or participating in a transaction.
     * @return True if the session is closed, otherwise false.
     */
    public boolean isClosed() {
        return this.closed;
    }

    /**
     * {@inheritDoc}
     */
    public String getEntityCacheId() {
        // Double-checked locking: the volatile field is read once unlocked and again inside the
        // lock so the cache is prepared only once.
        String localEntityCacheId = this.entityCacheId;
        if (localEntityCacheId == null) {
            synchronized (this) {
                localEntityCacheId = this.entityCacheId;
                if (localEntityCacheId == null) {
                    try {
                        // The id is scoped by data source name, for example "EntityCache:"
                        // followed by that name, so data sources never share entries.
                        localEntityCacheId = "EntityCache:" + this.getDataSourceName();
                        EntityCache.prepareCache(localEntityCacheId);
                        this.entityCacheId = localEntityCacheId;
                    } catch (Exception e) {
                        // Being unable to resolve the entity cache should not prevent us from performing database operations.
                        logger.log(Logger.LOG_ERROR, "Failed to resolve the entity cache id for Data Source", e);
                        // After a failure the field stays null so the next call retries, but this
                        // call still returns the computed id.
                        this.entityCacheId = null;
                    }
                }
            }
        }
        return localEntityCacheId;
    }

    /**
     * {@inheritDoc}
     */
    public String getListCacheId() {
        String localListCacheId = this.listCacheId;
        if (localListCacheId == null) {
            synchronized (this) {
                localListCacheId = this.listCacheId;
                if (localListCacheId == null) {
                    try {
                        // Same lazy pattern as the entity cache, with a separate "ListCache:"
                        // prefix.
                        localListCacheId = "ListCache:" + this.getDataSourceName();
                        ListCache.prepareCache(localListCacheId);
                        this.listCacheId = localListCacheId;
                    } catch (Exception e) {
                        // Being unable to resolve the list cache should not prevent us from performing database operations.
                        logger.log(Logger.LOG_ERROR, "Failed to resolve list cache id for Data Source", e);
                        // Null keeps the field retryable; the computed id is still returned to
                        // this caller.
                        this.listCacheId = null;
                    }
                }
            }
        }
        return localListCacheId;
    }

    /**
     * {@inheritDoc}
     */
    public String getMissingEntityCacheId() {
        String localEntityCacheId = this.missingEntityCacheId;
        if (localEntityCacheId == null) {
            synchronized (this) {
                localEntityCacheId = this.missingEntityCacheId;
                if (localEntityCacheId == null) {
                    try {
                        // This cache is used to detect when we do not have a match for an entity.
                        localEntityCacheId = "EntityCache:" + this.getDataSourceName() + ":missing";
                        EntityCache.prepareCache(localEntityCacheId);
                        this.missingEntityCacheId = localEntityCacheId;
                    } catch (Exception e) {
                        // Being unable to resolve the entity cache should not prevent us from performing database operations.
                        logger.log(Logger.LOG_ERROR, "Failed to resolve the missing entity cache id for Data Source", e);
                        // Null here allows a retry on the next call.
                        this.missingEntityCacheId = null;
                    }
                }
            }
        }
        return localEntityCacheId;
    }

    /**
     * {@inheritDoc}
     */
    public String getDataSourceName() {
        // Every session reads the same registry value, so sessions on one data source share one
        // set of caches.
        return PropertyRegistry.getDatasourceName();  
    }

    /**
     * Gets the logging context that this session was opened in. Null if opened in a non context.
     * @return The context that the session was opened in.
     */
    public ILoggingContext getOpenedLoggingContext() {
        return this.openedLoggingContext;
    }

    /**
     * An array of methods that oppened the session that was not closed correctly.
     * Deprecated. this is not necesdsarily going to stay in the implementation of this interface.
     * @return An array of stack trace elements that that were on the stack when the session was opened.
     */
    @Deprecated
    public StackTraceElement[] getOpenedBy() {
        if (this.alreadyOpenedException == null) {
            return null;
        } else {
            return this.alreadyOpenedException.getStackTrace();
        }
    }

    /**
     * Get the exception that was created when the session was opened.
     * @return The exception created when the session was opened.
     */
    public Exception getAlreadyOpenedByException() {
        return this.alreadyOpenedException;
    }

    /**
     * Gets the logging context that this session was closed in. Null if closed in a non context.
     * @return The context that the session was closed in.
     */
    public ILoggingContext getClosedLoggingContext() {
        return this.closedLoggingContext;
    }

    /**
     * An array of methods that closed the session.
     * Deprecated. this is not necesdsarily going to stay in the implementation of this interface.
     * @return An array of stack trace elements that that were on the stack when the session was closed.
     */
    @Deprecated
    public StackTraceElement[] getClosedBy() {
        if (this.alreadyClosedException == null) {
            return null;
        } else {
            return this.alreadyClosedException.getStackTrace();
        }
    }

    /**
     * Get the exception that was created when the session was closed.
     * @return The exception created when the session was closed.
     */
    public Exception getAlreadyClosedByException() {
        return this.alreadyClosedException;
    }

    /**
     * Gets the persister that is used to load, insert, update and delete data from the database.
     * Override this method if you want to provide a custom / more efficient implementation of DatabaseEntityPersister.
     * @return The entity persister that is designed to be used with database sessions.
     */
    protected DatabaseEntityPersister getDatabaseEntityPersister() {
        // A new persister is built on every call, bound to whatever connection the session holds
        // at that moment.
        return new DatabaseEntityPersister(this.connection);
    }

    /**
     * Gets the default connection for this data source, opening a database connection if needed.
     * This is called by the beginTransaction method when it needs to associate the transaction with a connection.
     * Override this to change the default connection for the session.
     * @return A new connection object connected to this sessions data source.
     * @throws DatabaseException If we fail to create a connection for this data source.
     */
    protected IConnection getDefaultConnection() throws DatabaseException {
        return ConnectionFactory.getInstance().getDefaultConnection();
    }

    // Exception to create so that we can track who opened the session.
    private static class SessionAlreadyOpenedException extends Exception {
        /**
         * Used only to capture a stack trace and never thrown.
         */
        private static final long serialVersionUID = 1L;
    }
    
    // Exception to create so that we can track who closed the session.
    private static class SessionAlreadyClosedException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
