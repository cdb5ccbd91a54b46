/*
 * Abstract base entity for an application container, holding a name, a description and three
 * generic string properties that mirror an ApplicationContainerKey, plus a store id excluded from
 * XML. Getters turn null into an empty string, while setters store values as given and leave
 * checking to the validation annotations. setKeyProperties copies all three key properties at
 * once, which is how a key's values are applied to an entity.
 */
package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.entities.PropertyValidationException;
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
 * Base implementation of an application container
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationContainer", namespace="http://www.lorvemex.com/core", propOrder = {"containerName", 
		"description", 
		"property1", 
		"property2", 
		"property3"})
@XmlRootElement(name = "applicationContainer", namespace="http://www.lorvemex.com/core")
public abstract class ApplicationContainer <T extends IApplicationContainerKey>
		implements IApplicationContainer<T> {
	
	/**
	 * Serialisation
	 */
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * The static name of the entity
	 */
	public static final String ENTITY_NAME = "applicationContainer";
	
	/**
	 * The static QName of the entity
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// Maximum Length of the container name property
	public static final int MAX_CONTAINER_NAME_LENGTH = 128;

	// Maximum Length of the description property	
	public static final int MAX_DESCRIPTION_LENGTH = 512;
	
	// Maximum Length of the property1 property	
	public static final int MAX_PROPERTY1_LENGTH = 128;
	
	// Maximum Length of the property2 property	
	public static final int MAX_PROPERTY2_LENGTH = 128;
	
	// Maximum Length of the property3 property	
	public static final int MAX_PROPERTY3_LENGTH = 128;
	
	private String containerName = null;
	
	private String description = null;
	
	// property1 to property3 hold the key values; setKeyProperties writes them directly, not
	// through the annotated setters.
	private String property1 = null;
	
	private String property2 = null;
	
	private String property3 = null;
	
	// @XmlTransient keeps the id out of the XML form, so it does not travel with a marshalled
	// container.
	@XmlTransient
	private String id = null;
	
	@Override
	@Required
	@ValidateString(maxLength=MAX_CONTAINER_NAME_LENGTH, minLength=1)
	public void setContainerName(String containerName) throws PropertyValidationException{
		this.containerName = containerName;

	}
	
	@Override
	public String getContainerName() {
		// Like the other getters, returns "" for null, so the name reads as empty rather than null
		// before setContainerName runs.
		return containerName == null ? "" : containerName;
	}
	
	@Override
	@ValidateString(maxLength=MAX_DESCRIPTION_LENGTH)
	public void setDescription(String description) throws PropertyValidationException{
		this.description = description;

	}
	
	@Override
	public String getDescription() {
		return description == null ? "" : description;
	}
	
	// @Key marks property1 to property3 as key parts; unlike the container name none is @Required
	// and none has a minimum length, so they may be empty.
	@Override
	@Key
	@ValidateString(maxLength=MAX_PROPERTY1_LENGTH)
	public void setProperty1(String property1) throws PropertyValidationException{
		this.property1 = property1;

	}
	
	@Override
	public String getProperty1() {
		return property1 == null ? "" : property1;
	}
	
	@Override
	@Key
	@ValidateString(maxLength=MAX_PROPERTY2_LENGTH)
	public void setProperty2(String property2) throws PropertyValidationException{
		this.property2 = property2;

	}
	
	@Override
	public String getProperty2() {
		return property2 == null ? "" : property2;
	}
	
	@Override
	@Key
	@ValidateString(maxLength=MAX_PROPERTY3_LENGTH)
	public void setProperty3(String property3) throws PropertyValidationException{
		this.property3 = property3;

	}
	
	@Override
	public String getProperty3() {
		return property3 == null ? "" : property3;
	}
	
	// Assigns the fields directly, skipping the setters and their annotations; a null key throws
	// NullPointerException, and null values from the key are stored and later read back as "".
	@Override
	public void setKeyProperties(IApplicationContainerKey key){
		property1 = key.getProperty1();
		property2 = key.getProperty2();
		property3 = key.getProperty3();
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
