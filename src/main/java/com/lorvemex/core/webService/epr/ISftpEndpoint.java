/*
 * Declares an endpoint reference that adds only a settable URL to the base service endpoint
 * contract.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.processConnections.IEndpointReference;

public interface ISftpEndpoint
	extends IEndpointReference, IPropertyMap, IBaseServiceEndpointReference {
	
	void setUrl(String url);
	
	String getUrl();

}
