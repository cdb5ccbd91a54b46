package com.lorvemex.core.database;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * A data access session that uses a cache within the session to reduce the number of database
 * calls.
 */
public interface ICachingDataAccessSession extends IDataAccessSession {

    /**
     * Retrieves an entity from the cache if found, otherwise loads it from the database and if it
     * exists, caches it. The cache must be enabled and the entity found must be cachable.
     * 
     * If no cache exists, returns null.
     * 
     * @param <T>
     *            The entity type
     * @param key
     *            The entity key
     * @return The read entity or null if no cache exists
     * @throws DatabaseException
     */
    public <T extends IKeyedEntity<? extends IEntityKey>> T readCache(IEntityKey key) throws DatabaseException;

    /**
     * Retrieves an entity from the cache if found, otherwise loads it from the database and if it
     * exists returns it. The cache must be enabled and the entity found must be cachable.
     * 
     * If no cache exists, returns null.
     * 
     * @param entityQName
     *            The entity class qualified name
     * @param entityId
     *            The entity id
     * @return The read entity, or null if no cache exists.
     * @throws DatabaseException
     */
    public <T extends IKeyedEntity<? extends IEntityKey>> T readCache(QName entityQName, Serializable entityId)
                    throws DatabaseException;
    
    /**
     * Retrieves a flag indicating a certain entity key has been looked up, but the record was missing.
     * 
     * This is used when trying to use readCache to retrieve a record from the cache that is deemed not to exist
     * and yet we cannot actually retrieve a record from the cache.
     * 
     * @param key The key to check on.
     * @return true if the record was looked up and found to be missing
     * @throws DatabaseException
     */
    public boolean isMissingCached(IEntityKey key) throws DatabaseException;

}
