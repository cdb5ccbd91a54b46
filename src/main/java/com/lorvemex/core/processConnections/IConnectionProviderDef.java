package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines a Connection Provider and end points for a specified Process Connections Def.  
 */
public interface IConnectionProviderDef extends IKeyedEntity<IConnectionProviderDefKey>
{
	/**
	 * This holds the same value as the key's constant, so the provider ID names one property on
	 * both the definition and its key.
	 */
	public static final String PROPERTY_CONNECTION_PROVIDER_ID = "connectionProviderId";
	
	/**
	 * Set the Id of the Connection Provider that is used for this definition
	 * @param connectionProviderId The Id of the Connection Provider
	 * @throws PropertyValidationException
	 */
	public void setConnectionProviderId(String connectionProviderId) throws PropertyValidationException;
	
	/**
	 * Get the Id of the Connection Provider that is used for this definition
	 */
	public String getConnectionProviderId();
	
	/**
	 * Set the name of the connection definition
	 * @param name The name of the definition 
	 * @throws PropertyValidationException
	 */
	public void setName(String name) throws PropertyValidationException;
	
	/**
	 * Get the name of the connection definition
	 */
	public String getName();
	
	/**
	 * Gets the IEndpointReference to be used.
	 */
	public IEndpointReference getEndpointReference();
	
	/**
	 * Sets the EndpointReference associated with this ID reference.
	 * @param endpointReference EndpointReference to use.
	 * @throws PropertyValidationException
	 */
	public void setEndpointReference(IEndpointReference endpointReference) throws PropertyValidationException;
}
