/*
 * Contract for a health check result with three string statuses, plus constants for their values.
 */
package com.lorvemex.core.webService.healthCheck;

import com.lorvemex.core.entities.IEntity;

public interface IHealthCheckResponse extends IEntity
{
    public static final String SERVICE_STATUS_READY = "READY";
    public static final String SERVICE_STATUS_ERROR = "ERROR";
    public static final String STATUS_CHECK_OK = "OK";
    /**
     * This value is Fail, not FAIL, so comparisons against it must match that case exactly.
     */
    public static final String STATUS_CHECK_FAIL = "Fail";	
	
	public void setServiceStatus(String serviceStatus);
	public String getServiceStatus();	
	public void setDatabaseStatus(String databaseStatus);
	public String getDatabaseStatus();
	public void setDeploymentStatus(String deploymentStatus);
	public String getDeploymentStatus();
	
}
