/*
 * Holds the three status strings returned by a health check and binds them by JAXB as the
 * healthCheckResponse element. The elements are written in the order serviceStatus,
 * databaseStatus, deploymentStatus, as set by propOrder. The setters store values without checks.
 * IHealthCheckResponse supplies constants for them: READY or ERROR for the service status, and OK
 * or Fail for the database and deployment checks.
 */
package com.lorvemex.core.webService.healthCheck;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HealthCheckResponse", namespace = "http://www.lorvemex.com/core", propOrder = {"serviceStatus", "databaseStatus", "deploymentStatus"})
@XmlRootElement(name = "healthCheckResponse", namespace = "http://www.lorvemex.com/core")
public class HealthCheckResponse implements IHealthCheckResponse 
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "healthCheckResponse";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.webService.HealthCheckResponse";
    // This data type is registered with the response interface name, IHealthCheckResponse.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
    		IHealthCheckResponse.class.getName());
	
	// Null until set. JAXB leaves null fields out of the XML, so an unset status produces no
	// element.
	private String serviceStatus;
	private String databaseStatus;
	private String deploymentStatus;
	
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}

	@Override
	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	@Override
	public String getServiceStatus() {
		return serviceStatus;
	}

	@Override
	public void setDatabaseStatus(String databaseStatus) {
		this.databaseStatus = databaseStatus;		
	}

	@Override
	public String getDatabaseStatus() {
		return databaseStatus;
	}

	@Override
	public void setDeploymentStatus(String deploymentStatus) 
	{
		this.deploymentStatus = deploymentStatus;
	}

	@Override
	public String getDeploymentStatus() 
	{
		return deploymentStatus;
	}	

}
