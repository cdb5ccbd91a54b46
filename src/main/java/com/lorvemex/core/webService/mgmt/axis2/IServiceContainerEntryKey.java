package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key contract naming a container entry by its service name, exposed under the serviceName
 * property.
 */
public interface IServiceContainerEntryKey {
	
	public static final String PROPERTY_SERVICE_NAME = "serviceName";
	public void setServiceName(String serviceName) throws PropertyValidationException ;
	
	public String getServiceName();

}
