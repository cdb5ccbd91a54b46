package com.lorvemex.core.queues;

import com.lorvemex.core.webService.epr.IAuthenticatedEndpointReference;

/**
 * Extends the IHTTPQueue WebServiceEndpointReference with the additional level of authentication required by the HTTP Queues webservice.
 */
public interface IHTTPAuthenticatedQueueWriter extends IAuthenticatedEndpointReference
{
	/**
	 * Sets the locationId to use with the queue WebService. This should specify where data must be forwarded to if the WebService endpoint goes down.
	 * Only required if an endpoint is itself a Bridge, a Bridge can determine its location ID by appending the /GetLocationId to the WebService endpoint.
	 * Default behaviour is to go get this ID from the WebService automatically.
	 */
	public void setLocationId(String locationId);
	
	/**
	 * Gets the locationId to use with the queue WebService.
	 */
	public String getLocationId();
}
