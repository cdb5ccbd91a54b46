/*
 * Generic entity key for an application container made of up to three string properties,
 * marshalled as XML attributes. Constructors fill one, two or three properties without calling
 * markDirty, whereas every setter calls markDirty after storing. getComponents reports all three
 * as name-value pairs, and property1 doubles as the primary id.
 */
package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationContainerKey", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = "applicationContainerKey", namespace="http://www.lorvemex.com/core")
public class ApplicationContainerKey extends BaseEntityKey implements IApplicationContainerKey{
	
	/**
	 * serialisation
	 */
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * The static name of the entity
	 */
	public static final String ENTITY_NAME = "applicationContainerKey";
	
	/**
	 * The static QName of the entity
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Fields start as "" rather than null, so a default-constructed key reports three empty
	 * components; constructor or setter arguments can still store null.
	 */
	@XmlAttribute
	private String property1 = "";

	@XmlAttribute
	private String property2 = "";
	
	@XmlAttribute
	private String property3 = "";
	
	/**
	 * Default Constructor
	 */
	public ApplicationContainerKey(){
	}
	
	/**
	 * Constructor with only the property1 set
	 * @param property
	 */
	public ApplicationContainerKey (String property){
		// The constructors do not call markDirty, unlike the setters.
		this.property1 = property;
	}
	
	/**
	 * Constructor with only the property1 and property2 set
	 * @param property1
	 * @param property2
	 */
	public ApplicationContainerKey (String property1, String property2){
		this.property1 = property1;
		this.property2 = property2;
	}
	
	/**
	 * Constructor with all properties set
	 * @param property1
	 * @param property2
	 * @param property3
	 */
	public ApplicationContainerKey (String property1, String property2, String property3){
		this.property1 = property1;
		this.property2 = property2;
		this.property3 = property3;
	}
	
	@Override
	public QName getKeyedEntityQName() {
		return ApplicationContainer.ENTITY_QNAME;
	}

	/**
	 * minLength is 0, so an empty property passes here, while BPELRuntimeContainerKey asks for at
	 * least one character in its device id.
	 */
	@Override
	@Key
	@ValidateString(maxLength=ApplicationContainer.MAX_PROPERTY1_LENGTH, minLength=0)
	public void setProperty1(String property1) throws PropertyValidationException {
		this.property1 = property1;
		markDirty();
	}

	@Override
	public String getProperty1() {
		// Returns the raw field, so a stored null comes back as null, whereas
		// ApplicationContainer's getters map null to "".
		return property1;
	}

	@Override
	@Key
	@ValidateString(maxLength=ApplicationContainer.MAX_PROPERTY2_LENGTH, minLength=0)
	public void setProperty2(String property2) throws PropertyValidationException {
		this.property2 = property2;
		markDirty();
	}

	@Override
	public String getProperty2() {
		return property2;
	}
	
	@Override
	@Key
	@ValidateString(maxLength=ApplicationContainer.MAX_PROPERTY3_LENGTH, minLength=0)
	public void setProperty3(String property3) throws PropertyValidationException {
		this.property3 = property3;
		markDirty();
	}

	@Override
	public String getProperty3() {
		return property3;
	}

	@Override
	public String[][] getComponents() {
		// Order is property1, property2, property3, each paired with its IApplicationContainer
		// name; new ApplicationContainerKey("a") gives
		// {{"property1","a"},{"property2",""},{"property3",""}}.
		String[][] components = {
			{IApplicationContainer.PROPERTY_PROPERTY1, property1},
			{IApplicationContainer.PROPERTY_PROPERTY2, property2},
			{IApplicationContainer.PROPERTY_PROPERTY3, property3}
			
		};
		return components;
	}
	
	/**
	 * property1 serves as the primary id, so setPrimaryId goes through setProperty1 and marks the
	 * key dirty.
	 */
	protected String getPrimaryId() {
		return getProperty1();
	}

	protected void setPrimaryId(String primaryId)
			throws PropertyValidationException {
		setProperty1(primaryId);
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
