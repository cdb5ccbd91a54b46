/*
 * Maps JAX-RS WebApplicationExceptions: each is logged at error level with its message and stack
 * trace, then answered with the response the exception already carries.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.core.rest.BaseRestExceptionMapper;
import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class WebApplicationExceptionMapper extends BaseRestExceptionMapper<WebApplicationException> {
	private static final Logger logger = Logger.getLogger(WebApplicationException.class);

	@Override
	protected void logException(final WebApplicationException wae) {
		logger.log(Logger.LOG_ERROR, wae.getMessage(), wae);
	}
	
	@Override
	protected Response buildResponse(final WebApplicationException wae) {
		// The exception's own status and entity pass through unchanged.
		return wae.getResponse();
	}
}
