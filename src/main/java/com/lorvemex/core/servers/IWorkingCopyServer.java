package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Working copy versions of database servers. 
 * 
 */
public interface IWorkingCopyServer<K extends IEntityKey, T extends IKeyedEntity<K>> extends
        IServer<K, T>, IPurgeableServer
{
    /**
     * Creates a working copy of the entity with the given key.
     * 
     * @param entityKey Key of the table row which is to have a working copy created / maintained
     * 
     * @return An instance of the newly created / maintained working copy
     * 
     * @exception DatabaseException If the work copy cannot be created
     * @exception UnknownServerException If a server cannot be found for the entity type this entity key represents
     * @exception NoSuchRecordException If no record found in database
     */
    T createWorkingCopy(K entityKey) throws  DatabaseException, NoSuchRecordException, UnknownServerException;

    /**
     * Similar to createWorkingCopy(K), but takes a list criteria and an implementation name 
     * instead of an entity key.
     * 
     * @param criteria Criteria that identifies the row(s) which will be affected.
     * 
     * @param implName The name of the working copy implementation.
     * 
     * @exception DatabaseException If the work copy cannot be created
     * @exception UnknownServerException If a server cannot be found for the entity type
     * @exception NoSuchRecordException If no record found in database
     */
    void createWorkingCopy(IListCriteria criteria, String implName) 
    throws  DatabaseException, NoSuchRecordException, UnknownServerException;
    

    /**
     * Commits a working copy as the "true" copy of the data, for the row with this key.
     * 
     * @param entityKey Key of the table row whose working copy is committed
     * @throws UnknownServerException  
     * @throws DatabaseException If unable to commit the working copy.
     */
    void commitWorkingCopy(K entityKey) throws DatabaseException, UnknownServerException;

    /**
     * Commits a working copy as the "true" copy of the data, for those rows identified
     * by the list criteria.
     * 
     * @param criteria Criteria that identifies the row(s) which will be affected.
     * 
     * @param implName The name of the working copy implementation.
     * 
     * @param checkAll A flag indicating whether ALL the rows identified by the criteria
     * should be checked as being committable before any of them are committed.
     *  
     * @throws DatabaseException If unable to commit the working copy.
     * @throws UnknownServerException  
     */
    void commitWorkingCopy(IListCriteria criteria, String implName, boolean checkAll) 
        throws DatabaseException, UnknownServerException;
    
    /**
     * Discards the working copy for the row with this key.
     * 
     * @param entityKey Key of the table row whose working copy is discarded
     * @throws UnknownServerException  
     * @throws DatabaseException If the work copy cannot be discarded
     */
    void discardWorkingCopy(K entityKey) throws DatabaseException, UnknownServerException;
    
    /**
     * Discards working copies for those rows identified by the list criteria.
     * 
     * @param criteria Criteria that identifies the row(s) which will be affected.
     * 
     * @param implName The name of the working copy implementation.
     *  
     * @throws DatabaseException If unable to discard the working copy.
     * @throws UnknownServerException
     */
    void discardWorkingCopy(IListCriteria criteria, String implName) 
        throws DatabaseException, UnknownServerException;

    /**
     * Saves the Keyed entity list in a working copy context.
     * 
     * @param keyedEntities  the entities to persist / update
     * @return a list of the Keys of the entities persisted
     * 
     * @throws DatabaseException  an operational exception was thrown by / received within the database layer
     * @throws UnknownServerException  no server available for the supplied entity type
     */
    List<K> save(List<T> keyedEntities) throws DatabaseException, UnknownServerException;
    
    /**
     * The QName of the supported working copy source (ie the instance from which this working copy instance got
     * its data and to which it can apply changes).
     * 
     * @return The source server QName.
     */
    QName getSourceServerQName();
    
    
    
    /**
     * The status of a working copy entity as it relates to the coresponding 
     * source entity.
     */
    public enum WorkingStatus
    {
        /**
         * There is no constant for an unchanged entity. Code using Enum.ordinal() or compareTo
         * depends on declaration order, so insert new constants at the end. Lookups through
         * valueOf or name() depend on the exact spelling.
         */
        ADDED,
        /**
         * Status of a working copy entity relative to the corresponding source entity, as named.
         */
        REMOVED,
        /**
         * The last constant. Anything added after it keeps the existing ordinals stable.
         */
        MODIFIED;
    }
    
    /**
     * Method to list out which entities in the source have a 
     * corresponding entry in the working copy.
     * 
     * @param criteria The criteria of the results.
     * @param workingCopyName The working copy id.
     * @param includeUnchanged Whether unchanged entities should also be returned
     * 
     * @return List of the matching entity elements
     * 
     * @throws DatabaseException
     */
    List<IKeyedListElement<K>> listChangedEntities(IListCriteria criteria, String workingCopyName, boolean includeUnchanged) 
        throws DatabaseException;
    
    

}
