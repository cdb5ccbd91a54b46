package com.lorvemex.core.webService.mgmt.axis2;

/**
 * Marker that narrows the container service key to Axis2 services.
 */
public interface IAxis2ServiceKey extends IServiceContainerServiceKey {

	
}
