/*
 * Contract for a stored endpoint status: a keyed, timestamped entity that carries an identifier, a
 * monitoring tag and a status code.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IEndpointStatus extends IKeyedEntity<IEndpointStatusKey>, ITimestampedEntity {
	
	/**
	 * Property names used to find column mappings and row data. EndpointStatusDBServer resolves
	 * the monitoring tag column through PROPERTY_MONITORING_TAG.
	 */
	public static final String PROPERTY_ID = "endpointStatusId";
	public static final String PROPERTY_MONITORING_TAG = "monitoringTag";
	public static final String PROPERTY_STATUS_CODE = "statusCode";
	
	public String getEndpointStatusId();
	
	public void setEndpointStatusId(String endpointStatusId) throws PropertyValidationException;
	
	public String getMonitoringTag();
	
	public void setMonitoringTag(String monitoringTag) throws PropertyValidationException;
	
	public EndpointStatusCode getStatusCode();
	
	public void setStatusCode(EndpointStatusCode statusCode) throws PropertyValidationException;
}
