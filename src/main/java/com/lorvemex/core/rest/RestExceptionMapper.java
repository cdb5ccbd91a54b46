/*
 * Catch-all JAX-RS mapper for any Exception. WebApplicationException keeps its own response; every
 * other exception is logged and mapped by the base class.
 */
package com.lorvemex.core.rest;

import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

/**
 * This maps an exception to a REST error message in a REST-based HTTP
 * response.
 */
@Provider
@SuppressWarnings("restriction")
public class RestExceptionMapper extends BaseRestExceptionMapper<Exception> {

    private static final Logger logger = Logger.getLogger(RestExceptionMapper.class);

    @Override
    public Response toResponse(Exception exception) {
        // A WebApplicationException already carries a response, so it is returned unchanged, with
        // no logging and no JSON error body.
        if (exception instanceof WebApplicationException) {
            return ((WebApplicationException) exception).getResponse();
        }
        return super.toResponse(exception);
    }

    @Override
    protected void logException(Exception exception) {
        logger.log(Logger.LOG_ERROR, "Error while handling request", exception);
    }

}
