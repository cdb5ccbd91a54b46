package com.lorvemex.core.webService.epr;

/**
 * <p>
 * {@code com.lorvemex.core.processConnections.IEndpointReference} for resolving
 * Endpoints that communicate with MJQ transport binding.
 * </p>
 * 
 * @see com.lorvemex.core.webService.epr.IServiceEndpointReference
 */
public interface IMJQEndpoint extends IServiceEndpointReference {
	/**
	 * Gets the MJQ queue name.
	 * @return the queue name.
	 */
	String getQueueName();

	/**
	 * Sets the MJQ queue name.
	 * @param queueName
	 */
	void setQueueName(String queueName);

	/**
	 * Gets the MJQ host
	 * @return the host name
	 */
	String getHost();

	/**
	 * Sets the MJQ host.
	 * @param host
	 */
	void setHost(String host);	
}
