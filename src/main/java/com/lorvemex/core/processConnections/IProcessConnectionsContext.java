package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IApplicationProcessData;

/**
 * Used when establishing connections to queues to pass the necessary contextual
 * details to the queue provider in order to provide the queue connection.
 */
public interface IProcessConnectionsContext 
{
	/**
	 * Get this hosts id
	 * @return the host ID
	 */
	public String getHostId();
	
	/**
	 * Get the client id
	 * @return the client id
	 */
	public String getClientId();
	
	/**
	 * Get the variables
	 * @return the variables
	 */
	public IApplicationProcessData getVariables();
}
