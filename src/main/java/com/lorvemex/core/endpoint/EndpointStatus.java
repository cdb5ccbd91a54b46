/*
 * Models one recorded status of a monitored endpoint as a JAXB-bound, timestamped entity holding a
 * key string, a monitoring tag, a status code and a last-updated date. EndpointMonitor builds one
 * per expired write, setting tag, code and time but no endpoint status id, and later compares
 * lastUpdated values to find the newest entry for a tag. The setters only assign fields; length
 * limits are declared through annotations for other code to apply.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Implementation of the core functionality of an entity of type EndpointStatus.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointStatus", namespace = "http://www.lorvemex.com/core",
		 propOrder = { "endpointStatusId",
					   "monitoringTag",
					   "statusCode",
					   "lastUpdated" })
@XmlRootElement(name = EndpointStatus.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class EndpointStatus implements IEndpointStatus, ITimestampedEntity {

	public static final String ENTITY_NAME = "endpointStatus";
	public static final String ENTITY_DATA_NAME = "lorvemex.core.EndpointStatus";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	// Describes this entity as process data by pairing ENTITY_DATA_NAME with the fully qualified
	// name of IEndpointStatus.
	public static final IApplicationProcessDataType ENTITY_DATA = new ApplicationProcessDataType(ENTITY_DATA_NAME, IEndpointStatus.class.getName());

	// Both 100-character limits are the values given to the @ValidateString annotations on the
	// matching setters.
	public static final int MAX_ENDPOINT_STATUS_ID_LENGTH = 100;
	public static final int MAX_MONITORING_TAG_LENGTH = 100;
	
	private static final long serialVersionUID = 1L;

	/**
	 * The Endpoint Status ID
	 */
	private String endpointStatusId = null;
	// The class-level propOrder fixes the XML element order as id, tag, code, timestamp; renaming
	// a field means renaming it there too.
	private String monitoringTag;
	private EndpointStatusCode statusCode;
	private Date lastUpdated;
 	
	/**
	 * The entity unique id.
	 */
	@XmlTransient
	private String id = null;
	

	@Override
	@Key
	@ValidateString(maxLength = MAX_ENDPOINT_STATUS_ID_LENGTH)
	public void setEndpointStatusId(String endpointStatusId) throws PropertyValidationException {
		this.endpointStatusId = endpointStatusId;
	}

	@Override
	public String getEndpointStatusId() {
		// Returns an empty string when unset, so callers never see null here, whereas getKey below
		// passes the raw field.
		return endpointStatusId == null ? "" : endpointStatusId;
	}
	
	@Override
	public String getMonitoringTag() {
		return monitoringTag;
	}
	
	@Override
	@ValidateString(maxLength = MAX_MONITORING_TAG_LENGTH)
	public void setMonitoringTag(String monitoringTag) throws PropertyValidationException {
		this.monitoringTag = monitoringTag;
	}
	
	@Override
	public EndpointStatusCode getStatusCode() {
		return statusCode;
	}
	
	@Override
	public void setStatusCode(EndpointStatusCode statusCode) throws PropertyValidationException {
		this.statusCode = statusCode;
	}

	@Override
	public IEndpointStatusKey getKey() {
		return new EndpointStatusKey(endpointStatusId);
	}

	@Override
	public void setKeyProperties(IEndpointStatusKey key) {
		// Copies only the id out of the key; a null key throws NullPointerException.
		endpointStatusId = key.getEndpointStatusId();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}
	
	@Override
	public Date getLastUpdated() {
		// May be null until set; calculateServiceStatus in EndpointMonitor calls compareTo on this
		// value for each entry it examines.
		return this.lastUpdated;
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
