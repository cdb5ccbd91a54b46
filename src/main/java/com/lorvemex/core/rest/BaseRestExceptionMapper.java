/*
 * Base for the JAX-RS exception mappers: toResponse first calls the subclass's logException and
 * then buildResponse. The response carries a JSON error message only when the request headers
 * declare application/json. Otherwise, or if building that message fails, it is a 500 whose entity
 * is the exception's message text.
 */
package com.lorvemex.core.rest;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.rest.messsages.ErrorMessage;
import com.lorvemex.core.rest.messsages.IErrorMessage;
import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * This maps an exception to a REST-based HTTP response.
 *
 */
@SuppressWarnings("restriction")
public abstract class BaseRestExceptionMapper<E extends Exception> implements ExceptionMapper<E> {

    private static final Logger logger = Logger.getLogger(BaseRestExceptionMapper.class);

    /**
     * Injected by the JAX-RS runtime for each request; buildResponse reads the request's media
     * type from it.
     */
    @Context
    private HttpHeaders headers;

    @Override
    public Response toResponse(final E exception) {

        logException(exception);

        return buildResponse(exception);
    }

    protected abstract void logException(E exception);

    protected Response buildResponse(final E exception) {

        final Response defaultResponse = Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                                                 .entity(exception.getMessage()).build();

        // This is the request entity's Content-Type, not its Accept header. A request without one
        // gives null, which falls to the default response.
        final MediaType headerMediaType = headers.getMediaType();

        // MediaType.equals also compares parameters, so "application/json;charset=UTF-8" does not
        // match and gets the plain response.
        if (MediaType.APPLICATION_JSON_TYPE.equals(headerMediaType) ) {

            try {
                // This instance serves only as a factory: with ErrorMessage the result is a new
                // object whose status is 500.
                IErrorMessage exceptionMessage = new ErrorMessage();
                exceptionMessage = exceptionMessage.createErrorMessageFromException(exception);

                return Response.status(exceptionMessage.getStatus())
                               .entity(exceptionMessage).build();
            }
            catch (PropertyValidationException e) {
                // The failure is logged only at debug level, and the client still gets the plain
                // 500.
                logger.log(Logger.LOG_DEBUG, "Failed to set ErrorMessage from exception.", e);
                return defaultResponse;
            }
        }
        else {
            return defaultResponse;
        }
    }
}
