package com.lorvemex.core.database.query;

/**
 * A join table query - interface.
 */
public interface IJoinTableQuery extends IJoinQuery
{
    /**
     * Sets the name of the table this join refers to.
     */
    void setTableName(String tableName);
    
    /**
     * Gets the table name set for this join.
     */
    String getTableName();
}
