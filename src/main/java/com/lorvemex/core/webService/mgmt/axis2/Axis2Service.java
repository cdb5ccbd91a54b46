/*
 * Holds one Axis2 service as a keyed entity that JAXB binds through its fields, so the field names
 * are the XML element names and the propOrder entries must match them. The key is built on demand
 * from serviceName alone. The getters for name, description and status replace null with an empty
 * string or false. XmlTransient keeps id and timestamp out of the XML.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The PROPERTY_ constants resolve to "serviceName", "status" and "serviceDescription", which equal
 * the field names; renaming a field without updating this list makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (
	name = "Axis2Service", namespace = "http://www.lorvemex.com/core",
	propOrder = {
			IServiceContainerService.PROPERTY_SERVICE_NAME,
			IServiceContainerService.PROPERTY_SERVICE_STATUS,
			IServiceContainerService.PROPERTY_SERVICE_DESCRIPTION,
			"operations",
			"serviceErpList"
			
		}
)
@XmlRootElement (
		name = Axis2Service.ENTITY_NAME, namespace = "http://www.lorvemex.com/core"
	)
public class Axis2Service implements IAxis2Service<IAxis2ServiceKey>, ITimestampedEntity {

	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "axis2Service";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
			 		ENTITY_NAME, "core");
	
	@XmlElement (required = true)
	private String serviceName = null;
	
	@XmlElement (required = true)
	private List<String> serviceErpList = new ArrayList<String>();
	
	private String serviceDescription = null;
	
	private Boolean status = null;
	
	@XmlElement (required = true)
	private List <String> operations = new ArrayList<String>();
	
	@XmlTransient
	private String id = null;
	
	@XmlTransient
	private Date timestamp = null;

	@Required
	@Key
	public void setServiceName(String serviceName) throws PropertyValidationException {
		
		this.serviceName = serviceName;
		
	}

	public String getServiceName() {
		// Callers never see null here: an unset name returns "".
		return serviceName == null ? "" : serviceName;
	}

	
	@Required
	public void setServiceErpList(List<String> serviceErpList) throws PropertyValidationException {
		this.serviceErpList = serviceErpList;
		
	}

	public List<String> getServiceErpList() {
		return serviceErpList;
	}

	public void setServiceDescription(String serviceDescription)
			throws PropertyValidationException {
		this.serviceDescription = serviceDescription;
		
	}

	public String getServiceDescription() {
		return serviceDescription == null ? "" :serviceDescription;
	}

	@Required
	public void setStatus(boolean status) throws PropertyValidationException {
		// The primitive argument is boxed, so once this setter has run the field is never null and
		// the false default in getStatus no longer applies.
		this.status = status;
	}
	
	public boolean getStatus() {
		return status == null ? false : status.booleanValue();
	}

	@Required
	public void setOperations(List<String> operations)
			throws PropertyValidationException {
		this.operations = operations;
		
	}

	public List<String> getOperations() {
		return operations;
	}


	public IAxis2ServiceKey getKey() {
		// A new key object is made on each call from the raw field, so while no name is set it
		// carries null, not "".
		return new Axis2ServiceKey(serviceName);
	}
	
	public void setKeyProperties(IAxis2ServiceKey key) {
		// Copies the name back from a key and leaves the other fields untouched.
		serviceName = key.getServiceName();
	}

	public String getId() {
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {

	}

	public Date getLastUpdated() {
		return null;
	}
	

}
