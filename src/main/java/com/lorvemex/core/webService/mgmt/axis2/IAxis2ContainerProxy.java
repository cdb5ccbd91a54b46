package com.lorvemex.core.webService.mgmt.axis2;

/**
 * Axis2-specific marker for the generic service-container proxy operations.
 */
public interface IAxis2ContainerProxy extends IServiceContainerProxy{

}
