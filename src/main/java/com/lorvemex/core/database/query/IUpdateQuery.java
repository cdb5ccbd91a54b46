package com.lorvemex.core.database.query;

/**
 * A query to update records in a table, using a prepared statement - interface.
 */
public interface IUpdateQuery extends IFilterQuery
{
    /**
     * Adds a column.
     * 
     * @param columnName The column name.
     */
    void addColumn(String columnName);

    /**
     * Adds a column.
     * 
     * @param columnName The column name.
     * @param function The function that goes into the value, e.g. UPPER(?)
     */
    void addColumn(String columnName, String function);

    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);
}
