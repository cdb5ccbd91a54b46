package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;

/**
 * A definition for a response to a request for the resolution of a endpoint reference. 
 * @see com.lorvemex.core.webService.epr.IResolveEndpointReferenceResponse
 * @see com.lorvemex.core.webService.epr.IResolveEndpointReferenceRequest
 * @see com.lorvemex.core.webService.epr.IResolveBaseEndpointReferenceResponse
 *
 */
public interface IResolveEndpointReferenceResponse extends IResolveBaseEndpointReferenceResponse {

	/**
	 * The resolved endpoint reference can be of any type but must be one that the Transport Service Client can work with.
	 * @param endpointReference
	 */
	void setEndpointReference(IEndpointReference endpointReference);
	
	/**
	 * The resolved endpoint reference can be of any type but must be one that the Transport Service Client can work with.
	 * @return the EPR for the Transport Service Client to use
	 */
	IEndpointReference getEndpointReference();
}
