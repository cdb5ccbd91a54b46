package com.lorvemex.core.database.query;

/**
 * A query to get the latest identity - interface.
 */
public interface IIdentityQuery extends IQuery
{
    /**
     * Sets the table name.
     * 
     * @param tableName The table name.
     */
    void setTableName(String tableName);
}
