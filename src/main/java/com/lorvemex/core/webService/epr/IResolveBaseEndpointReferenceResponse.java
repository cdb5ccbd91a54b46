package com.lorvemex.core.webService.epr;

import com.lorvemex.core.entities.IEntity;

/**
 * A base that a response from the resolution of a endpoint reference can be based on. 
 * @see com.lorvemex.core.webService.epr.IResolveEndpointReferenceResponse
 * @see com.lorvemex.core.webService.epr.IResolveEndpointReferenceRequest
 *
 */
public interface IResolveBaseEndpointReferenceResponse extends IEntity {

	/**
	 * The initial request to resolve the EPR.
	 * @param request
	 */
	void setOriginalRequest(IResolveEndpointReferenceRequest request);
	
	/**
	 * The initial request to resolve the EPR.
	 * @return the original request
	 */
	IResolveEndpointReferenceRequest getOriginalRequest();
	
	
}
