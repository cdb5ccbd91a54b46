package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Generic entity contract for a service in a container, carrying a name, a description and an
 * on/off status, and keyed by a container service key type. The PROPERTY_ constants hold the
 * property names serviceName, serviceDescription and status, which Axis2Service reuses in its XML
 * propOrder.
 */
public interface IServiceContainerService<T extends IServiceContainerServiceKey> extends
																							IKeyedEntity<T> {

	public static final String PROPERTY_SERVICE_NAME = "serviceName";
	public static final String PROPERTY_SERVICE_DESCRIPTION = "serviceDescription";
	public static final String PROPERTY_SERVICE_STATUS = "status";
	
	public void setServiceName(String serviceName) throws PropertyValidationException;
	public String getServiceName();
	
	public void setServiceDescription(String serviceDescription) throws PropertyValidationException;
	public String getServiceDescription();
	
	public void setStatus(boolean status) throws PropertyValidationException;
	public boolean getStatus();
}
