package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;

import java.util.List;

/**
 * Working copy table manager is used to manage the state of working copy grouping entities.
 * This manager is used to ensure that working copy entries are written to the database, maintained and discarded.
 */
public interface IWorkingCopyTableManager {

    /**
     * Filter id under which list criteria can select working copy entries by their status.
     */
    String STATUS_FILTER_ID = "status";
    /**
     * Opening delimiter of a token embedded in a string; a token runs from this marker up to
     * TOKEN_END.
     */
    String TOKEN_START = "{";
    /**
     * Closing delimiter matching TOKEN_START; both must be present for a token to be recognised.
     */
    String TOKEN_END = "}";

    /**
     *  This method will perform a <code>listAll</code> operation (see <code>IServer</code>).
     *  The listAll operation to be ran is determined by the <code>IWorkingCopyTableDef</code> associated with the specified table name.
     *  The <code>IWorkingCopyServerDefinition</code> and the list criteria is then used to determine which working copy table should be queried.
     *  The properties of the data entries are populated based on the original keys associated with the entry, unless the entry has been updated, in which case they are looked up directly.
     *
     * @param sessionDetails Details of user session, used to lookup the working copy table
     * @param criteria The criteria used to filter which data entries should be queried for and how they should be sorted
     * @return A list of data entries that match the criteria that have been changed by the current session.
     * @throws DatabaseException Database exception is thrown if the query could not be performed
     */
    List<IWorkingCopyDataEntry> listAll(IWorkingCopySessionKey sessionDetails, IListCriteria criteria) throws DatabaseException;

    /**
     * This method will find all the working copy entries associated with the session and apply the updates to the entities.
     *
     * @param sessionDetails The details of the current session
     * @param entities Entities collected during the commit
     * @param committedEntities This collection will contain all entities that were committed
     * @throws DatabaseException Database exception is thrown if the commit could not be performed
     */
    void commitWorkingCopyEntries(IWorkingCopySessionKey sessionDetails, List<IEntity> entities, List<IEntity> committedEntities) throws DatabaseException;

    /**
     * This method will find all the working copy entries associated with the session and apply the updates to the entities.
     *
     * @param sessionDetails The details of the current session
     * @throws DatabaseException Database exception is thrown if the commit could not be performed
     */
    void commitWorkingCopyEntries(IWorkingCopySessionKey sessionDetails) throws DatabaseException;

    /**
     * This method will discard all working copy entries associated with the given session.
     *
     * @param sessionDetails The details of the current session
     * @throws DatabaseException Database exception is thrown if the discarding could not be performed
     */
    void discardWorkingCopyEntries(IWorkingCopySessionKey sessionDetails) throws DatabaseException;

    /**
     * This method loads a working copy data entry identified by a data entry key.
     * @param key the key identifying the working copy data entry
     * @return the loaded working copy data entry
     * @throws DatabaseException thrown if there is an exception when reading the working copy table
     */
    IWorkingCopyDataEntry getWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException;

    /**
     * Saves the given working copy data entry.
     *
     * @param entry The entry to save
     * @throws com.lorvemex.core.database.DatabaseException Thrown if the entry could not be saved
     */
    void saveWorkingCopyEntry(IWorkingCopyDataEntry entry) throws DatabaseException;

    /**
     * Creates working copy table(s) based on table and entity definitions provided
     *
     * @param tableDef The table definition to be created
     */
    void prepareWorkingCopy(IWorkingCopyTableDef tableDef) throws DatabaseException;

    /**
     * Returns the working copy table definition for the given table name.
     *
     * @param tableName @see com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef#getTableName
     * @return Working copy table definition
     * @throws DatabaseException
     */
    IWorkingCopyTableDef getTableDefinition(String tableName) throws DatabaseException;

    /**
     * Lists the working copy entries of the session that match the criteria.
     *
     * @param sessionKey The details of the current session
     * @param criteria The criteria used to filter the entries
     * @return The matching working copy entries
     * @throws com.lorvemex.core.database.DatabaseException
     */
    List<IWorkingCopyDataEntry> listWorking(IWorkingCopySessionKey sessionKey, IListCriteria criteria)
            throws DatabaseException;

    /**
     * Discards the working copy entry identified by the key.
     *
     * @param key The key of the entry to discard
     * @throws com.lorvemex.core.database.DatabaseException
     */
    void discardWorkingCopyEntry(IWorkingCopyDataEntryKey key) throws DatabaseException;

    /**
     * This method will register a deletion of a given constituent.
     * @param sessionKey The details of the current session
     * @param entityKey The key of the constituent to be deleted
     * @throws com.lorvemex.core.database.DatabaseException Thrown if the deletion fails
     */
    void deleteConstituent(IWorkingCopySessionKey sessionKey, IEntityKey entityKey)
            throws DatabaseException;

    /**
     * This method will discard the entity deletion.
     * The working copy entries that are marked as deleted and related to the entity are identified and discarded.
     *
     * @param sessionKey The details of the current session
     * @param entityKey The key of the unloaded entity
     * @throws com.lorvemex.core.database.DatabaseException Thrown when entry deletion fails
     */
    void discardConstituentDelete(IWorkingCopySessionKey sessionKey, IEntityKey entityKey)
            throws DatabaseException;
}
