/*
 * JAX-RS provider that maps DatabaseException through the base mapper. It logs each exception at
 * error level as a database access error before the response is built.
 */
package com.lorvemex.core.rest;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.ext.Provider;

/**
 * This maps a database exception to a REST-based HTTP response.
 *
 */
@Provider
@SuppressWarnings("restriction")
public class DatabaseRestExceptionMapper extends BaseRestExceptionMapper<DatabaseException> {

    private static final Logger logger = Logger.getLogger(DatabaseRestExceptionMapper.class);

    @Override
    protected void logException(DatabaseException exception) {
        logger.log(Logger.LOG_ERROR, "Error while accessing the database", exception);
    }
}
