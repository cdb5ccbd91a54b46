package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

/**
 * A select query that supports counting - interface.
 */
public interface IBaseSelectQuery extends IFilterQuery
{
    /**
     * Gets the SQL to select the COUNT of rows in the query.
     * 
     * @return The SQL to select the COUNT of rows in the query.
     * @throws DatabaseException Thrown if there is a problem getting the SQL to select the COUNT of rows in the query.
     */
    String getCountSQL() throws DatabaseException;

    /**
     * Gets the SQL to select the COUNT of rows in the query limited to the specified max rows.
     * 
     * @param maxRows The maximum rows to count.
     * @return The SQL to select the COUNT of rows in the query limited to the specified max rows.
     * @throws DatabaseException Thrown if there is a problem getting the SQL to select the COUNT of rows in the query.
     */
    String getLimitedCountSQL(int maxRows) throws DatabaseException;
}
