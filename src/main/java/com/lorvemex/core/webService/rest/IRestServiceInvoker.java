package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.util.Map;

/**
 * A {@code IRestServiceInvoker } implementation provides 
 * methods to invoke REST services.
 */
public interface IRestServiceInvoker {
	/**
	 * Invoke the WebService returning the response
	 * @param requestObject instance of Request Data Model
	 * @param epr service endpoint reference to be used 
	 * 
	 * @throws RestServiceInvocationException
	 */
	public Object invoke(final IRestEndpoint epr, Object requestObject) throws RestServiceInvocationException;
	
	/**
	 *  Invoke the WebService returning the response
	 * @param requestObject instance of Request Data Model
	 * @param epr service endpoint reference to be used 
	 * @param pathVariables path variable values which are to be used in UrlEncoding the resolved endpoint url for invocation
	 * @param requestHeaders request header values to be used in invocation
	 * @return
	 * @throws RestServiceInvocationException
	 */
	public Object invoke(final IRestEndpoint epr, Object requestObject, Map<String, String> pathVariables, Map<String, String> requestHeaders) throws RestServiceInvocationException;
	

	/**
     * Returns the IRestAuthenticationHandler to use with this REST Service 
     *
     * @return IRestAuthenticationHandler for this service
     */
	IRestAuthenticationHandler getAuthenticationHandler();

    /**
     * Sets the IRestAuthenticationHandler to use for this REST Service
     * @param authHandler
     */
    void setAuthenticationHandler(IRestAuthenticationHandler authHandler);
    
    
    /**
     * Returns the {@code IRestMessageHandler} to use.
     *
     * @return the {@code IRestMessageHandler} to be used
     * @deprecated use {@code IRestRequestMessageHandler  getRequestMessageHandler()}  or {@code IRestResponseMessageHandler getResponseMessageHandler()}
     */
    @Deprecated
    IRestMessageHandler getMessageHandler();

    /**
     * Sets the {@code IRestMessageHandler} to use.
     */
    void setMessageHandler(IRestMessageHandler restMessageHandler);
    
    /**
     * connection timeout milliseconds
     * @return the connect timeout duration in milliseconds  
     */
    int getConnectTimeoutMilliseconds();
    /**
     * Set the connection timeout milliseconds
     * @param milliseconds 
     */
    void setConnectTimeoutMilliseconds(int milliseconds);

    /**
     * Sets the {@code IRestRequestMessageHandler} to use.
     *
     * @param restRequestMessageHandler
     */
    void setRequestMessageHandler(IRestRequestMessageHandler  restRequestMessageHandler);

    /**
     * Returns custom {@code IRestRequestMessageHandler }
     *
     * @return
     */
    IRestRequestMessageHandler getRequestMessageHandler();

    /**
     * Returns the {@code IRestResponseMessageHandler } to use.
     *
     * @return  IRestResponseMessageHandler
     */
    IRestResponseMessageHandler getResponseMessageHandler();

    /**
     * Sets the IRestResponseMessageHandler to use.
     *
     * @param restResponseMessageHandler
     */
    void setResponseMessageHandler(IRestResponseMessageHandler restResponseMessageHandler);
    
    /**
     * Get the set of response headers for the invocation.
     *
     * @return
     */
    Map<String, String> getResponseHeaders();

    /**
     * Sets the response headers.
     *
     * @param map Map<String, String>  The map of response headers for an invocation
     */
    void setResponseHeaders(Map<String, String> map);

}
