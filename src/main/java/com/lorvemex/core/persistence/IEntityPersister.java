package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.LockType;

import java.io.Serializable;
import java.util.Date;

import javax.xml.namespace.QName;

/**
 * Operations for saving and retrieving entities to/from the database tables
 * that have been identified as holding the entity data.
 */
public interface IEntityPersister {

	/**
	 * Inserts or updates the entity using the default mapping loaded into the
	 * database manager for the entity type (or any supertype).
	 * 
	 * @param entity
	 *            the entity to insert or update.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void save(IKeyedEntity entity) throws DatabaseException;

	/**
	 * Inserts or updates the entity using the default mapping loaded into the
	 * database manager for the entity type (or any supertype).
	 * 
	 * @param entity
	 *            the entity to insert or update.
	 * @param compareTimestamps
	 *            Perform a timestamp comparison prior to saving the entity to
	 *            ensure duplicate saving of entities across multiple threads
	 *            doesn't occur.
	 * @return false if duplicate saving of entities across multiple threads
	 *         occurred
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public boolean save(IKeyedEntity entity, boolean compareTimestamps)
			throws DatabaseException;

	/**
	 * Inserts or updates the entity using the specified mapping.
	 * 
	 * @param entity
	 *            the entity to insert or update.
	 * @param mapping
	 *            the mapping to use to save the entity.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void save(IKeyedEntity entity, IEntityMapping mapping)
			throws DatabaseException;

	/**
	 * Inserts or updates the entity using the specified mapping.
	 * 
	 * @param entity
	 *            the entity to insert or update.
	 * @param mapping
	 *            the mapping to use to save the entity.
	 * @param compareTimestamps
	 *            Perform a timestamp comparison prior to saving the entity to
	 *            ensure duplicate saving of entities across multiple threads
	 *            doesn't occur.
	 * @return false if duplicate saving of entities across multiple threads
	 *         occurred
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public boolean save(IKeyedEntity entity, IEntityMapping mapping,
			boolean compareTimestamps) throws DatabaseException;

	/**
	 * Inserts the entity using the default mapping loaded into the database
	 * manager for the entity type (or any supertype).
	 * 
	 * @param entity
	 *            the entity to insert.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void insert(IKeyedEntity entity) throws DatabaseException;

	/**
	 * Inserts the entity using the specified mapping.
	 * 
	 * @param entity
	 *            the entity to insert.
	 * @param mapping
	 *            the mapping to use to save the entity.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void insert(IKeyedEntity entity, IEntityMapping mapping)
			throws DatabaseException;

	/**
	 * Updates the entity using the specified mapping. If the entity mapping
	 * contains a TIMESTAMP column, then the update data is constrained to the
	 * timestamp value which is extracted from the current entity mapping
	 * object. After the successful update, the timestamp in the entity is set
	 * to the new timestamp value.
	 * 
	 * @param entity
	 *            the entity to update.
	 * @return the number of rows inserted or updated (0 if a timestamp column
	 *         mismatch occurs).
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public int update(IKeyedEntity entity) throws DatabaseException;

	/**
	 * Updates the entity using the specified mapping. If the entity mapping
	 * contains a TIMESTAMP column, then the update data is constrained to the
	 * timestamp value which is extracted from the current entity mapping
	 * object. After the successful update, the timestamp in the entity is set
	 * to the new timestamp value.
	 * 
	 * @param entity
	 *            the entity to update.
	 * @param mapping
	 *            the mapping to use to update the entity.
	 * @return the number of rows inserted or updated (0 if a timestamp column
	 *         mismatch occurs).
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs saving the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public int update(IKeyedEntity entity, IEntityMapping mapping)
			throws DatabaseException;

	/**
	 * Loads the specified entity using the default mapping for the entity type
	 * (or any supertype).
	 * 
	 * @param entityName
	 *            the name of the entity to load.
	 * @param key
	 *            the key of the entity.
	 * @param lockType
	 *            the locking to apply to the row, if any.
	 * @return the loaded entity, or null if no entity was found for the
	 *         specified key.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs loading the entity.
	 * @exception com.lorvemex.core.database.NoSuchRecordException
	 *                if there is an error loading the record.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public IKeyedEntity load(QName entityName, Serializable key,
			LockType lockType) throws DatabaseException, NoSuchRecordException;

	/**
	 * Loads the specified entity using the specified mapping.
	 * 
	 * @param entityName
	 *            the name of the entity to load.
	 * @param key
	 *            the key of the entity.
	 * @param lockType
	 *            the locking to apply to the row, if any.
	 * @return the loaded entity, or null if no entity was found for the
	 *         specified key.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs loading the entity.
	 * @exception com.lorvemex.core.database.NoSuchRecordException
	 *                if there is an error loading the record.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public IKeyedEntity load(QName entityName, Serializable key,
			LockType lockType, IEntityMapping mapping)
			throws DatabaseException, NoSuchRecordException;

	/**
	 * Loads the specified entity using the default mapping for the entity type
	 * (or any supertype).
	 * 
	 * @param entityKey
	 *            the key of the entity.
	 * @param lockType
	 *            the locking to apply to the row, if any.
	 * @return the loaded entity, or null if no entity was found for the
	 *         specified key.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs loading the entity.
	 * @exception com.lorvemex.core.database.NoSuchRecordException
	 *                if there is an error loading the record.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public IKeyedEntity load(IEntityKey entityKey, LockType lockType)
			throws DatabaseException, NoSuchRecordException;

	/**
	 * Loads the specified entity using the specified mapping.
	 * 
	 * @param entityKey
	 *            the key of the entity.
	 * @param lockType
	 *            the locking to apply to the row, if any.
	 * @return the loaded entity, or null if no entity was found for the
	 *         specified key.
	 * @exception com.lorvemex.core.database.DatabaseException
	 *                if an error occurs loading the entity.
	 * @exception com.lorvemex.core.database.NoSuchRecordException
	 *                if there is an error loading the record.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public IKeyedEntity load(IEntityKey entityKey, LockType lockType,
			IEntityMapping mapping) throws DatabaseException,
			NoSuchRecordException;

	/**
	 * Deletes the specified entity using the default mapping for the entity
	 * type (or any supertype).
	 * 
	 * @param entityName
	 *            the name of the entity to be deleted.
	 * @param key
	 *            the key of the entity.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void delete(QName entityName, Serializable key)
			throws DatabaseException;

	/**
	 * Deletes the specified entity using the specified mapping.
	 * 
	 * @param entityName
	 *            the name of the entity to be deleted.
	 * @param key
	 *            the key of the entity.
	 * @param mapping
	 *            the entity mapping to use for the delete.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void delete(QName entityName, Serializable key,
			IEntityMapping mapping) throws DatabaseException;

	/**
	 * Deletes the specified entity using the default mapping for the entity
	 * type (or any supertype).
	 * 
	 * @param entityKey
	 *            the key of the entity to be deleted.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void delete(IEntityKey entityKey) throws DatabaseException;

	/**
	 * Deletes the specified entity using the specified mapping.
	 * 
	 * @param entityKey
	 *            the key of the entity to be deleted.
	 * @param mapping
	 *            the entity mapping to use for the delete.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public void delete(IEntityKey entityKey, IEntityMapping mapping)
			throws DatabaseException;

	/**
	 * Purges all items not modified after the cutoff date.
	 * 
	 * @param entityName
	 *            the name of the entity type
	 * 
	 * @param cutoffDate
	 *            the cutoff date.
	 * @return the number of rows purged.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public int purge(QName entityName, Date cutoffDate)
			throws DatabaseException;

	/**
	 * Purges all items not modified after the cutoff date using the specified
	 * mapping.
	 * 
	 * @param entityName
	 *            the name of the entity type
	 * 
	 * @param cutoffDate
	 *            the cutoff date.
	 * @param mapping
	 *            the mapping to use for the purge.
	 * @return the number of rows purged.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public int purge(QName entityName, Date cutoffDate, IEntityMapping mapping)
			throws DatabaseException;

	/**
	 * Checks whether a row exists for the specified entity key using the
	 * default mapping for the entity type (or any supertype).
	 * 
	 * @param entityKey
	 *            the key of the entity.
	 * @return true if a row exists matching the entity key.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public boolean checkExists(IEntityKey entityKey) throws DatabaseException;

	/**
	 * Checks whether a row exists for the specified entity key using the
	 * specified mapping.
	 * 
	 * @param entityKey
	 *            the key of the entity.
	 * @param mapping
	 *            the mapping to use to check whether the row exists.
	 * @return true if a row exists matching the entity key.
	 * @exception DatabaseException
	 *                if there is a problem accessing the database.
	 */
	public boolean checkExists(IEntityKey entityKey, IEntityMapping mapping)
			throws DatabaseException;

	/**
	 * Checks whether a store is available for the specified entity.
	 * 
	 * @param entityName
	 *            the qualified name of the entity to check for.
	 * @return true if a store is available for the entity else false.
	 */
	public boolean isStoreAvailable(QName entityName);
}
