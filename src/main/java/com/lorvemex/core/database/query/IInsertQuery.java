package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

/**
 * A query to insert a row in a table - interface.
 */
public interface IInsertQuery extends IQuery
{
    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);

    /**
     * Gets whether the insert query is cacheable.
     */
    boolean isCacheable();

    /**
     * Adds a column to add a value to using a prepared statement parameter.
     * 
     * @param columnName The column name.
     */
    void addColumn(String columnName);

    /**
     * Adds a column to insert an explicit value (not using a prepared statement parameter).
     * 
     * @param columnName The column name.
     * @param value The value to insert.
     */
    void addColumn(String columnName, String value);

    /**
     * Adds an identity column.
     * 
     * @param columnName The column name.
     */
    void addIdentityColumn(String columnName);

    /**
     * Sets a query to be used in the insert.
     * 
     * @param selectQuery The query to be used in the insert.
     */
    void setSelectFromQuery(IBaseSelectQuery selectQuery) throws DatabaseException;
}
