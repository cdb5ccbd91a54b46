package com.lorvemex.core.database.query;

/**
 * A query to check for the existence of a table - interface.
 */
public interface ICheckTableQuery extends IQuery
{
    /**
     * Gets the name of the table.
     * 
     * @return The name of the table.
     */
    String getTableName();

    /**
     * Sets the name of the table.
     * 
     * @param tableName The name of the table.
     */
    void setTableName(String tableName);
}
