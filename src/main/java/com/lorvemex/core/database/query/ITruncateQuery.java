package com.lorvemex.core.database.query;

/**
 * A query to truncate a table - interface.
 */
public interface ITruncateQuery extends IQuery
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
    void setTableName(final String tableName);
}
