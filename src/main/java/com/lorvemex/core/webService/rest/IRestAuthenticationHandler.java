package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * <p>
 * This is the rest authentication handler interface 
 * </p>
 * <p> 
 * Allows processing of an {@code IRestHttpClient} to resolve endpoint authentication configured with {@link IRestEndpoint}.
 * </p>
 */
public interface IRestAuthenticationHandler { 
	
	/** 
	 * This method allows to resolve  any configured endpoint authentication properties to the provided
	 * {@code IRestHttpClient}.
	 * 
	 * @param endpoint
	 * @param httpClient
	 * @return IRestHttpClient with configured endpoint authentication properties 
	 * @throws RestServiceInvocationException
	 */
	public IRestHttpClient performAuthentication(IRestEndpoint endpoint, IRestHttpClient httpClient) throws RestServiceInvocationException;
	

	/**
	 * This method allows to resolve endpoint to have endpoint authentication elements 
	 * @param restEndpoint
	 * @return
	 * @throws RestServiceInvocationException
	 */
	public IRestEndpoint  resolveEndpointAuthentication(IRestEndpoint restEndpoint)	throws RestServiceInvocationException;
	

}
