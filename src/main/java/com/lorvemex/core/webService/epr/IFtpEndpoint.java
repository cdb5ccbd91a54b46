package com.lorvemex.core.webService.epr;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.processConnections.IEndpointReference;

/**
 * A FTP {@code com.lorvemex.core.processConnections.IEndpointReference} for resolving 
 * Endpoints that communicate with one or more services.
 * 
 * @see com.lorvemex.core.processConnections.IEndpointReference
 */
public interface IFtpEndpoint 
	extends IEndpointReference, IPropertyMap, IBaseServiceEndpointReference {

	/**
	 * Set the value of {@code Url}
	 * @param url value of the Url to set
	 */
	void setUrl(String url);
	
	/**
	 * Get the Value of {@code Url}
	 * @return
	 */
	String getUrl();
	
}
