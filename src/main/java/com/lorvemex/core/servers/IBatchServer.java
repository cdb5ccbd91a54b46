package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

import java.util.Set;

/**
 * Batch operations that take many keys or entities in one call instead of looping over
 * single-entity methods.
 */
public interface IBatchServer<K extends IEntityKey, T extends IKeyedEntity<K>> {


    /**
      *
      * @param keys The keys to be check to ensure they already exist
      * @return A set of keys for which the corresponding entity already exists
      * @throws DatabaseException
      */
    Set<K> checkBatchExists(Iterable<K> keys) throws DatabaseException;
    
    /**
      * This method is similar to checkBatchExists, except that instead of using this server's key type to determine
      * whether the entity exists, it uses the unique key of T.
      *
      * @param entities  The entities to be checked to ensure they already exist
      * @return A set of entities for which the corresponding entity already exists
      * @throws DatabaseException
      */
    Set<T> checkBatchEntityExists(Iterable<T> entities) throws DatabaseException;

    /**
     * Insert or update a set of entities.
     *
     * @param entities The entities to be inserted or updated
     */
    void saveBatch(Iterable<T> entities) throws DatabaseException;

}
