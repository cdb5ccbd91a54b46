package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

/**
 * Builds a single delete query that can be used multiple times.
 */
public interface IDeleteQueryBuilder extends IFilterQueryBuilder
{
    /**
     * Builds the delete query.
     * 
     * @return The delete query.
     * @throws DatabaseException Thrown if there is a problem building the delete query.
     */
    IDeleteQuery getDeleteQuery() throws DatabaseException;
}
