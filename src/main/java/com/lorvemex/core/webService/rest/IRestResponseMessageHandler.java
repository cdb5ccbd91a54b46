package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.io.InputStream;

/**
 * <p>
 * Allows processing of a response returned by a REST endpoint.
 * </p> 
 */
public interface IRestResponseMessageHandler {
	
	/**
	 * Transfers data about a Response Message from the supplied String representation of 
	 * model context into an object that will be used by the webservice.
	 * 
	 * @deprecated
	 * @param request
	 * @param entity
	 * 
	 * @return The data model object 
	 */
	@Deprecated
	Object processResponse(final IRestEndpoint request, String entity, boolean errorPayloadContainsMessage)  throws RestServiceInvocationException;

	/**
	 * Processes a response from an InputStream instead of a String
	 */
	Object processResponse(final IRestEndpoint request, final InputStream entityStream, long length, String entityString, String type, boolean isBinary) throws RestServiceInvocationException;
	
	
}
