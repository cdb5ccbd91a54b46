package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Entity key contract that identifies a container service by name alone, with
 * PROPERTY_SERVICE_NAME naming that property.
 */
public interface IServiceContainerServiceKey extends IEntityKey{

	public static final String PROPERTY_SERVICE_NAME = "serviceName";
	
	public void setServiceName(String serviceName) throws PropertyValidationException;
	
	public String getServiceName();
}
