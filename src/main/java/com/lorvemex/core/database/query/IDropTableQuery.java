package com.lorvemex.core.database.query;

/**
 * A query to drop a table - interface.
 */
public interface IDropTableQuery extends IQuery
{
    /**
     * Gets the table name.
     * 
     * @return The table name.
     */
    String getTableName();

    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);
}
