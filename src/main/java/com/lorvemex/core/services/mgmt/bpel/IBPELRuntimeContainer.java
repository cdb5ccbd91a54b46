/*
 * Contract for a BPEL runtime container entity: an application container that adds a device id and
 * the location, port and context url of a JMX endpoint, plus a jmx url property. Each setter
 * declares PropertyValidationException so implementations can reject values.
 */
package com.lorvemex.core.services.mgmt.bpel;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.services.mgmt.container.IMJContainer;

public interface IBPELRuntimeContainer <T extends IBPELRuntimeContainerKey>
		extends IMJContainer<IBPELRuntimeContainerKey> {

	/** The name of the property device id */
	String PROPERTY_DEVICE_ID = "deviceId";
	
	public void setDeviceId(String deviceId) throws PropertyValidationException;

	public String getDeviceId();
	
	public void setLocation(String location) throws PropertyValidationException;

	public String getLocation();
	
	public void setPort(String port) throws PropertyValidationException;

	public String getPort();
	
	public void setContextUrl(String contextUrl) throws PropertyValidationException;

	public String getContextUrl();
	
	public void setJmxUrl(String jmxUrl) throws PropertyValidationException;

	public String getJmxUrl();
}
