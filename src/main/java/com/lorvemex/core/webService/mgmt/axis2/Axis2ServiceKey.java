/*
 * Key for Axis2Service whose single component is the service name. It points back to the entity
 * through getKeyedEntityQName. getPrimaryId and setPrimaryId map the base class's primary id onto
 * the same name, so setting the id goes through setServiceName and its markDirty call.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(
	name = "Axis2ServiceKey", namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
		name = Axis2ServiceKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core"
	)
public class Axis2ServiceKey extends BaseEntityKey implements IAxis2ServiceKey {

	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "axis2ServiceKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
		ENTITY_NAME, "core");
	
	@XmlTransient
	private String serviceName = "";

	public Axis2ServiceKey() {
	}
	
	public Axis2ServiceKey(String serviceName){
		// Assigns directly, without the markDirty call that setServiceName makes.
		this.serviceName = serviceName;
	}
	
	public QName getKeyedEntityQName() {
		return Axis2Service.ENTITY_QNAME;
	}
	
	@Required
	@Key
	public void setServiceName(String serviceName) throws PropertyValidationException {

		this.serviceName = serviceName;
		markDirty();
	}
	
	public String getServiceName(){
		return serviceName;
	}

	public String[][] getComponents() {
		// One row of property name and value; for example, a key built from "Echo" yields
		// {{"serviceName", "Echo"}}.
		String[][] components = { { PROPERTY_SERVICE_NAME , serviceName }};
		return components;
	}

	protected String getPrimaryId() {
		return getServiceName();
	}

	protected void setPrimaryId(String primaryId)
			throws PropertyValidationException {
		setServiceName(primaryId);
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
