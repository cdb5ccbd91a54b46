/*
 * Request entity for a health check with no fields, marshalled by JAXB as an empty healthCheck
 * element in the core namespace. Besides its QName, it publishes ENTITY_DATA_TYPE. That value
 * pairs the type name lorvemex.core.webService.HealthCheckRequest with the name of the
 * IHealthCheckRequest interface, not this class.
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
@XmlType(name = "HealthCheck", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "healthCheck", namespace = "http://www.lorvemex.com/core")
public class HealthCheckRequest implements IHealthCheckRequest 
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "healthCheck";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.webService.HealthCheckRequest";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
    		IHealthCheckRequest.class.getName());
	
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}

}
