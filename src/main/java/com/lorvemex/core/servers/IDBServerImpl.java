package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * The implementation side of a database server.
 */
public  interface IDBServerImpl<K extends IEntityKey, T extends IKeyedEntity<K>> extends IDBServer<K,T>, IBatchServer<K,T> {

    /**
     * Purges entities before a given updatetime.
     *
     * @param updateTime a Date specifying the last point in time that should be
     *
     * @return the number of successfully purged entities
     */
    int purge(Date updateTime) throws DatabaseException;

    /**
     *
     * @param listName the list name
     * @param criteria the criteria
     * @param extendedFilterNames extended filter names
     * @param distinct the distinct flag
     * @return list of key elements
     * @throws DatabaseException in case of failure getting db connection
     */
    List<IKeyedListElement> list(String listName, IListCriteria criteria,
                                         List<String> extendedFilterNames, boolean distinct)
            throws DatabaseException;

    /**
     * Same as the overload without lockType, but the selected rows are read under the given lock
     * type.
     */
    List<IKeyedListElement> list(String listName, IListCriteria criteria,
                                 List<String> extendedFilterNames, boolean distinct, LockType lockType)
            throws DatabaseException;

    /**
     *
     * @param listName the list name
     * @param criteria the filter name
     * @param extendedFilterNames The names of extended filters
     * @param distinct true to apply a distinct on the root table select
     *
     * @return cursor list
     * @throws DatabaseException in case of failure getting db connection
     */
    ICursorDataList<IKeyedListElement<?>> listWithCursor(String listName,
                                         IListCriteria criteria, List<String> extendedFilterNames,
                                         boolean distinct, LockType lockType)
            throws DatabaseException;

    /**
     * Get the database column name for a given property
     *
     * @param translator the DBTranslator
     * @param baseTable the base table mapping
     * @param propertyName the property name to get the database column for
     * @return the database column name
     * @throws DatabaseException if an error occurs getting the column name
     */
    String getColumnName(IQueryTranslator translator, ITableMapping baseTable,
            String propertyName) throws DatabaseException;


   /**
    * Export members
    *
    * @param dao dao for export list
    * @param criteria the filter to narrow by
    * @param exportType the type of the export
    * @param earliestUpdate the earliest update time in the filter
    * @param latestUpdate the latest update time in the filter
    *
    * @return the cursor data list
    */
    ICursorDataList<IKeyedListElement<?>> export(
                                                 ICursorListDAO<IKeyedListElement<?>> dao,
                                                 IListCriteria criteria,
                                                 ExportType exportType,
                                                 Date earliestUpdate,
                                                 Date latestUpdate)
        throws DatabaseException;

    /**
        * Convert the resultSet to a PagedList against the given entityMapping
        *
        * @param resultSet the JDBC resultSet to convert
        * @param translator the DBTranslator to use for building the list elements
        * @param entityMapping the Entity mapping for the entities in the list
        * @param extraMappingNames the extra mapped properties to include in the list
        * @param listName the name of the list holding the data
        * @return a PagedList based on the given resultSet
        * @throws UnknownEntityException if an entity cannot be found.
        * @throws SQLException in case of any JDBC error
        * @throws DatabaseException in case of any JDBC error
        */
    IPagedList<IKeyedListElement<?>> listResultSet(ResultSet resultSet,
                                                 IQueryTranslator translator,
                                                 IEntityMapping entityMapping,
                                                 String[] extraMappingNames,
                                                 String listName)
            throws UnknownEntityException, SQLException,DatabaseException;

    /**
     * Set the owner of this Server
     *
     * @param serverOwner the DBServer that owns this implementation
     */
    void setOwner(IDBServer<K,T> serverOwner);


}
