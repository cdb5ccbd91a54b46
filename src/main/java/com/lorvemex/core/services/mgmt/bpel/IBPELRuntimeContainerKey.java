/*
 * Contract for the key of a BPEL runtime container, identified by one device id on top of the
 * generic three-property application container key.
 */
package com.lorvemex.core.services.mgmt.bpel;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.services.mgmt.container.IApplicationContainerKey;

public interface IBPELRuntimeContainerKey extends IApplicationContainerKey {

	/** The name of the property device id */
	String PROPERTY_DEVICE_ID = "deviceId";
	
	public void setDeviceId(String deviceId) throws PropertyValidationException;

	public String getDeviceId();

}
