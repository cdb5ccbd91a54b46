package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;

/**
 * EPR configuration required for any endpoints using TCP/IP Transport
 * Protocol for communication
 * 
 * @see com.lorvemex.core.processConnections.IEndpointReference
 */
public interface ITcpEndpoint extends IEndpointReference {
	/**
	 * Gets the Url to resolve the host (private/public), port 
	 * @return
	 */
	String getUrl();
	
	/**
	 * Sets the Url to resolve the host (private/public), port for TCP/IP
	 */
	void setUrl(String url);
}
