package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines the key for an IConnectionProviderDef
 */
public interface IConnectionProviderDefKey extends IEntityKey
{
	/**
	 * This must stay equal to IConnectionProviderDef.PROPERTY_CONNECTION_PROVIDER_ID, because the
	 * key holds the entity's identifying value under the same property name.
	 */
	public static final String PROPERTY_CONNECTION_PROVIDER_ID = "connectionProviderId";
	
	/**
	 * Set the Id of the Connection Provider that is used for this definition
	 * @param connectionProviderId the Id of the Connection Provider
	 * @throws PropertyValidationException
	 */
	public void setConnectionProviderId(String connectionProviderId) throws PropertyValidationException;
	
	/**
	 * Get the Id of the Connection Provider that is used for this definition
	 */
	public String getConnectionProviderId();
}
