package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntity;

/**
 * Defines user credentials associated with an endpoint reference.
 */
public interface IEndpointReferenceCredentials extends IEntity
{
	/**
	 * Gets the AccountCredentials Id of the AccountCredentials to be used.
	 */
	public String getAccountCredentialsId();
	
	/**
	 * Sets the AccountCredentials Id of the AccountCredentials to use.
	 * @param accountCredentialsId
	 */
	public void setAccountCredentialsId(String accountCredentialsId);
}
