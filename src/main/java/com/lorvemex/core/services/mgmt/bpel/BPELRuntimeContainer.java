package com.lorvemex.core.services.mgmt.bpel;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.services.mgmt.container.ApplicationContainer;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of a BPEL Runtime Container
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPELRuntimeContainer", namespace="http://www.lorvemex.com/core", propOrder = {"contextUrl", "jmxUrl", "location", "port"})
@XmlRootElement(name = "bpelRuntimeContainer", namespace="http://www.lorvemex.com/core")
public class BPELRuntimeContainer extends ApplicationContainer<IBPELRuntimeContainerKey> implements IBPELRuntimeContainer<IBPELRuntimeContainerKey> {

	/**
	 * serialization
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * The static name of the entity
	 */
	public static final String ENTITY_NAME = "bpelRuntimeContainer";
	
	/**
	 * The static QName of the entity
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Maximum length of the device id property
	public static final int MAX_DEVICE_ID_LENGTH = 40;
	
	// Maximum length of the port property
	public static final int MAX_PORT_LENGTH = 5;
	
	// Maximum length of the context url property
	public static final int MAX_CONTEXT_URL_LENGTH = 128;
	
	// Maximum length of the location property
	public static final int MAX_LOCATION_LENGTH = 128;

	// the ip or dns entry of the container
	private String location = "localhost";
	
	// the port on which the jmx service can be found
	private String port = String.valueOf(PropertyRegistry.getRmiServerPort());
	
	// the context url that defines the endpoint of the server (eg. jmxrmi)
	private String contextUrl = "jmxrmi/server";

	// The jmxUrl is the concatenation of the location, port and context url allowing easier viewing
	private String jmxUrl = "service:jmx:rmi:///jndi/rmi://" + location + ":" + port + "/" + contextUrl;

	@XmlTransient
	private String id = null;

	
	// The device id is kept in the inherited property1, so it is also the key value used by getKey
	// and by sorting in the list filter.
	@Override
	@Required
	@Key
	@ValidateString(maxLength=MAX_DEVICE_ID_LENGTH, minLength=1)
	public void setDeviceId(String deviceId) throws PropertyValidationException {
		setProperty1(deviceId);
	}
	
	@Override
	public String getDeviceId() {
		return getProperty1();
	}
	
	@Override
	@Required
	@ValidateString(maxLength=MAX_LOCATION_LENGTH, minLength=1)
	public void setLocation(String location) throws PropertyValidationException {
		this.location = location;
	}
	
	@Override
	public String getLocation() {
		return location == null ? "" : location;
	}
	
	@Override
	@Required
	@ValidateString(maxLength=MAX_PORT_LENGTH, minLength=1)
	public void setPort(String port) throws PropertyValidationException {
		this.port = port;
	}
	
	@Override
	public String getPort() {
		return port == null ? "" : port;
	}
	
	@Override
	@Required
	@ValidateString(maxLength=MAX_CONTEXT_URL_LENGTH, minLength=1)
	public void setContextUrl(String contextUrl) throws PropertyValidationException {
		this.contextUrl = contextUrl;
	}
	
	@Override
	public String getContextUrl() {
		return contextUrl == null ? "" : contextUrl;
	}
	
	@Override
	public void setJmxUrl(String jmxUrl) throws PropertyValidationException {
		this.jmxUrl = jmxUrl;
	}
	
	@Override
	public String getJmxUrl() {
		return jmxUrl == null ? "" : "service:jmx:rmi:///jndi/rmi://" + getLocation() + ":" + getPort() + "/" + getContextUrl();
	}
	
	@Override
	public IBPELRuntimeContainerKey getKey() {
		return new BPELRuntimeContainerKey(getProperty1());
	}

	// A validation failure is swallowed here, which leaves property1 unchanged. Only the device id
	// is copied; property2 and property3 of the key are not used.
	@Override
	public void setKeyProperties(IBPELRuntimeContainerKey key) {		
		try{
			setProperty1(key.getDeviceId());
		} catch (PropertyValidationException e){}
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
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
