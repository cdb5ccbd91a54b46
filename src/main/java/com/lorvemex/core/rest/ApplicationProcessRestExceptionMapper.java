/*
 * JAX-RS provider that maps ApplicationProcessException through the base mapper. It logs each
 * exception at error level with a process message before the response is built.
 */
package com.lorvemex.core.rest;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.ext.Provider;

/**
 * This maps an application process exception to a REST-based HTTP response.
 *
 */
@Provider
@SuppressWarnings("restriction")
public class ApplicationProcessRestExceptionMapper extends BaseRestExceptionMapper<ApplicationProcessException> {

    private static final Logger logger = Logger.getLogger(ApplicationProcessRestExceptionMapper.class);

    @Override
    protected void logException(ApplicationProcessException exception) {
        logger.log(Logger.LOG_ERROR, "Error while running process", exception);
    }
}
