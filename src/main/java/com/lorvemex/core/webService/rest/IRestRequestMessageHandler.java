package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * <p>
 * Allows processing of a request body to prepare for transmission to a REST endpoint.
 * </p> 
 * 
 */
public interface IRestRequestMessageHandler { 
	
	/**
	 * Authorization header schemes; each includes the separating space, so the credentials or
	 * token are appended directly after it.
	 */
	static final String BASIC_HEADER_PREFIX = "Basic ";
	static final String BEARER_HEADER_PREFIX = "Bearer ";
	
	/**
	 * Converts the supplied request body into an object that will be sent to the service endpoint.
	 * @param epr
	 * @param body  the body of the message request message to send to the service endpoint
	 * 
	 * @return The data model object 
	 * @throws RestServiceInvocationException on error encountered during implementation
	 */
	Object processRequest(IRestEndpoint epr, Object body) throws RestServiceInvocationException; 	
}
