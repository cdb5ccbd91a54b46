package com.lorvemex.core.database.query;

/**
 * A query to delete from a table - interface.
 */
public interface IDeleteQuery extends IFilterQuery
{
    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);
}
