package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.util.List;

import javax.xml.namespace.QName;

public interface IServer<K extends IEntityKey, T extends IKeyedEntity<K>>
{
    /**
     * Numeric server kinds; ServerType.value carries them, so keep the numbers stable.
     */
    int OTHER_SERVER = 4;
    int FILE_SERVER = 3;
    int WEB_SERVICE_SERVER = 2;
    int DATABASE_SERVER = 1;
    
    /**
     * Pairs each server kind with its preferred binding; DEPLOYED_ENTITY shares LOCAL_JAVA with
     * DATABASE but maps to OTHER_SERVER.
     */
    enum ServerType
    {
    	DATABASE( WebServiceConstants.BindingMnemonic.LOCAL_JAVA, DATABASE_SERVER ),
    	WEB_SERVICE( WebServiceConstants.BindingMnemonic.SOAP_HTTP, WEB_SERVICE_SERVER ),
    	FILE( WebServiceConstants.BindingMnemonic.FILE, FILE_SERVER ),
    	DEPLOYED_ENTITY( WebServiceConstants.BindingMnemonic.LOCAL_JAVA, OTHER_SERVER );
    	
    	/**
    	 * Enum constructors are implicitly private; both fields are fixed per constant.
    	 */
    	private ServerType( WebServiceConstants.BindingMnemonic preferredBinding, int value )
		{
			this.preferredBinding = preferredBinding;	
			this.value = value;
		}
    	
    	public final WebServiceConstants.BindingMnemonic preferredBinding;
    	public final int value;
    };
    
    /**
     * @return The service name of this server.
     */
    QName getServerQName() throws DatabaseException;

    /**
     * Function to retrieve an entity based on its key with an optional lock
     *
     * @param key the key to lookup
     * @return the entity.
     */
    T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException;

    /**
     * Saves the passed entity into the database. Either inserts a new record or
     * updates an existing one.
     *
     * @param entity the entity to be saved
     */
    void save(T entity) throws DatabaseException;
    
    /**
     * Save the given entity if it is newer than any entity with the same key in the database.
     *
     * @param entity The entity to save, if more recent than the existing entity in the database
     * @return true if the given entity was saved to the database, or false if the database contains an equivalent or more recent
     * entity and no update was performed.
     */
    boolean saveIfNewer(T entity) throws DatabaseException;

    /**
     * Inserts the passed entity as a new record into the database.
     *
     * @param entity to be inserted.
     */
    void insert(T entity) throws DatabaseException;

    /**
     * Saves the passed entity into the database, modifying an existing record.
     *
     * @param entity to be updated
     *
     * @return 1 if single row updated successfully; zero otherwise
     */
    int update(T entity) throws DatabaseException;

    /**
     * Deletes the entity with the given key
     *
     * @param key the key to delete
     */
    void delete(K key) throws DatabaseException, NoSuchRecordException;

    /**
     * Deletes the entities filtered by criteria
     *
     * @param criteria
     */
    void delete(IListCriteria criteria) throws DatabaseException;
    
    /**
     * Delete one or more entities matching the criteria.
     * 
     * @param deleteCriteria the criteria to use in the select statement part of the delete
     * @param force whether to force the delete
     * @return the number of entities deleted
     */
    int delete(IListCriteria deleteCriteria, boolean force) throws DatabaseException;
    
    /**
     * deletes all records (entities) in the data store for this server
     */
    void deleteAll() throws DatabaseException;
    /**
     * deletes all records (entities) in the data store for this server.
     * For a database this is a truncate, i.e. no cascading deletes.
     */
    void truncate() throws DatabaseException;

    /**
     * Checks whether a matching entity exists for the given key
     *
     * @param key
     *
     * @return true exist false otherwise.
     */
    boolean checkExists(K key) throws DatabaseException;

    /**
     * list all entities
     * @param criteria the filtering criteria
     * 
     * @return list of keyed entities
     */
    List<IKeyedListElement> listAll(IListCriteria criteria)
            throws DatabaseException;

    /**
     * Counts the number of members in a given list
     *
     * @param listName the name of the list to count
     * @param criteria parameters of the search
     * 
     * @return the number of elements in the given list
     */
    public int countAll(String listName, IListCriteria criteria) throws DatabaseException;

    /**
     * @return List metadata for a given list
     */
    IListMetaData getListMetaData(String listName) throws DatabaseException;
}
