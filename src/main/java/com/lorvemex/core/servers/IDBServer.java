package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;

import java.util.List;

/**
 * An IServer that stores its entities in a database.
 */
public  interface IDBServer<K extends IEntityKey, T extends IKeyedEntity<K>> extends IServer<K,T> {

    /**
     * Get the DB entity mapping for this server
     *
     * @return the entity mapping
     */
    IEntityMapping getEntityMapping();

    /**
     * Get a list of property mappings used for primary key construction of this
     * entity
     *
     * @param baseTable
     * @return a list of property mappings
     */
    List<IPropertyMapping> getIdMappings(ITableMapping baseTable);


}
