/*
 * JAX-RS provider that maps UnknownServerException through the base mapper. It logs each exception
 * at error level, as a failure to initialise the database protocol.
 */
package com.lorvemex.core.rest;

import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.ext.Provider;

/**
 * This maps an exception to a REST-based HTTP response.
 *
 */
@Provider
@SuppressWarnings("restriction")
public class UnknownServerRestExceptionMapper extends BaseRestExceptionMapper<UnknownServerException> {

    private static final Logger logger = Logger.getLogger(UnknownServerRestExceptionMapper.class);

    @Override
    protected void logException(UnknownServerException exception) {
        logger.log(Logger.LOG_ERROR, "Error while initialising database protocol", exception);
    }
}
