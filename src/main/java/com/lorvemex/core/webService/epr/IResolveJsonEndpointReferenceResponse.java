package com.lorvemex.core.webService.epr;

/**
 * Same role as IResolveEndpointReferenceResponse, but the endpoint reference is returned as a JSON
 * string that still has to be turned into an endpoint object.
 */
public interface IResolveJsonEndpointReferenceResponse extends IResolveBaseEndpointReferenceResponse {

	/**
	 * The resolved endpoint reference can be of any type but must be one that the Transport Service Client can work with.
	 * The endpoint reference is a JSON representation of the require configuration used to generate a service endpoint reference.
	 * @param endpointReference
	 */
	void setEndpointReference(String endpointReference);
	
	/**
	 * The resolved endpoint reference can be of any type but must be one that the Transport Service Client can work with.
	 * The endpoint reference is a JSON representation of the require configuration used to generate a service endpoint reference.
	 * @return the EPR for the Transport Service Client to use
	 */
	String getEndpointReference();
}
