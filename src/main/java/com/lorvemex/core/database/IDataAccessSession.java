package com.lorvemex.core.database;

import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.LockType;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Defines the basic properties of the DataAccessSession, which provides a simpler interface into
 * interacting with a data store.
 */
public interface IDataAccessSession extends AutoCloseable {

    /**
     * If using a pooled connection, the data source name
     */
    String getDataSourceName();

    /**
     * Is the DataAccessSession in a transaction?
     */
    boolean getInTransaction();

    /**
     * Ensure any operations after this point are atomic with respect to other requests
     */
    IDataAccessTransaction beginTransaction() throws DatabaseException;

    /**
     * The database connection to the database
     */
    IConnection getConnection() throws DatabaseException;

    /**
     * Query translator for this connection, extended IQueryTranslator interface allows SQL strings to be built up
     */
    IQueryTranslator getQueryTranslator() throws DatabaseException;

    /**
     * In-memory List DAO for returning In-Memory DAOs
     */
    IInMemoryPagedListDAO createListDAO() throws DatabaseException;

    /**
     * Cursor-based list DAO for creating Cursor-based DAOs
     */
    ICursorListDAO createCursorListDAO() throws DatabaseException;

    /**
     * Close the DataAccessSession
     */
    @Override
    void close() throws DatabaseException;

    /**
     * Save an entity to a data store
     */
    void save(IKeyedEntity entity) throws DatabaseException;

    /**
     * Returns a boolean unlike the single-argument save; when the flag is set the modified date is
     * expected to be left as it is.
     */
    boolean save(IKeyedEntity entity, boolean doNotChangeModifiedDate) throws DatabaseException;

    /**
     * Same as save(entity) but persists through the given mapping rather than the one derived from
     * the entity.
     */
    void save(IKeyedEntity entity, IEntityMapping entityMapping) throws DatabaseException;

    /**
     * Combines an explicit mapping with the modified-date flag; the boolean result is left to the
     * implementation.
     */
    boolean save(IKeyedEntity entity, IEntityMapping entityMapping, boolean doNotChangeModifiedDate)
        throws DatabaseException;

    /**
     * Insert an entity to a data store
     */
    void insert(IKeyedEntity entity) throws DatabaseException;

    /**
     * Inserts through the given mapping instead of the entity's default mapping.
     */
    void insert(IKeyedEntity entity, IEntityMapping entityMapping) throws DatabaseException;

    /**
     * Update an entity to a data store
     */
    int update(IKeyedEntity entity) throws DatabaseException;

    /**
     * The int result is left to the implementation; callers should not assume it is always one.
     */
    int update(IKeyedEntity entity, IEntityMapping entityMapping) throws DatabaseException;

    /**
     * Load an entity from a data store
     */
    Object load(IEntityKey key, LockType lockingType) throws DatabaseException, NoSuchRecordException;

    /**
     * Loads through an explicit mapping; throws NoSuchRecordException when the key has no record.
     */
    Object load(IEntityKey key, LockType lockingType, IEntityMapping entityMapping) throws DatabaseException, NoSuchRecordException;

    /**
     * Loads by entity QName and raw key instead of an IEntityKey; the key must be Serializable.
     */
    Object load(QName entityQName, Serializable key, LockType lockingType) throws DatabaseException,
        NoSuchRecordException;

    /**
     * QName and raw key form of load with an explicit mapping.
     */
    Object load(QName entityQName, Serializable key, LockType lockingType, IEntityMapping entityMapping)
        throws DatabaseException, NoSuchRecordException;

    /**
     * Delete an entity from a data store
     */
    void delete(IEntityKey key) throws DatabaseException;

    /**
     * Deletes through the given mapping rather than the entity's default one.
     */
    void delete(IEntityKey key, IEntityMapping entityMapping) throws DatabaseException;

    /**
     * Deletes by entity QName and raw key instead of an IEntityKey.
     */
    void delete(QName entityQName, Serializable key) throws DatabaseException;

    /**
     * QName and raw key form of delete with an explicit mapping.
     */
    void delete(QName entityQName, Serializable key, IEntityMapping entityMapping) throws DatabaseException;

    /**
     * Check that an entity exists in a datastore
     */
    boolean checkExists(IEntityKey entityKey) throws DatabaseException;

    /**
     * Checks existence through an explicit mapping instead of the entity's default one.
     */
    boolean checkExists(IEntityKey entityKey, IEntityMapping entityMapping) throws DatabaseException;

    /**
     * Check to determine if a data store (e.g. a database table) exists
     */
    boolean isStoreAvailable(QName entityQName) throws DatabaseException;

    /**
     * Check to determine if the DataAccessSession is closed
     */
    boolean isClosed();

    /**
     * The Cache identifier for the entity cache
     */
    String getEntityCacheId();

    /**
     * The Cache identifier for the list cache
     */
    String getListCacheId();

    /**
     * The Cache identifier for the missing entity cache
     */
    String getMissingEntityCacheId();
}
