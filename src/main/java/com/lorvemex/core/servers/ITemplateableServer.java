package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

import java.util.List;

/**
 * Interface for a Server allowing to work with pre-defined set of criteria (Template)
 * 
 * @param <K> key type
 * @param <T> entity type
 */
public interface ITemplateableServer<K extends IEntityKey, T extends IKeyedEntity<K>> extends IServer<K, T>
{
	/**
	 * Load an entity using the given key without any additional processing of the raw entity. If no entity with
	 * that key exists then an exception will be thrown.
	 * 	
	 * @param key  the unique identifier of the entity
	 * @param lockType the lock type to load with
	 * @return  the entity at this key	 
	 * @throws  DatabaseException Any problem retrieving the entity from the database
	 * @throws  NoSuchRecordException If no entity with that key exists
	 */
	public T loadRaw( K key, LockType lockType ) throws DatabaseException, NoSuchRecordException;


	/**
	 * Lists elements using the named template's pre-defined criteria, combined with the given
	 * criteria; returns keyed elements, not full entities.
	 */
	public List<IKeyedListElement> listByTemplate( String templateName, IListCriteria criteria ) throws DatabaseException;

}
