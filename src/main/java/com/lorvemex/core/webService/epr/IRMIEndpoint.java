package com.lorvemex.core.webService.epr;

/**
 * A Endpoint Reference definition for invoking a service using the RMI Transport 
 * Protocol for Communication. 
 *
 */
public interface IRMIEndpoint extends
		IBaseServiceEndpointReference {

	 String RMI_PROTOCOL = "rmi://";

			
	/**
	 * Get the URL attribute value
	 * @return value of url
	 */
	String getURL();
	
	/**
	 * Set the URL attribute value
	 * @param url value of url
	 */
	void setURL(String url);
	
}
