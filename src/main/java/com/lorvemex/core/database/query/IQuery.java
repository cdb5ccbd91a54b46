package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

/**
 * A generic query - interface.
 */
public interface IQuery
{
    /**
     * Get the SQL for the query.  
     * 
     * @return The SQL for the query.
     * @throws DatabaseException Thrown if there is a problem getting the SQL for the query.
     */
    String getSQL() throws DatabaseException;
}
