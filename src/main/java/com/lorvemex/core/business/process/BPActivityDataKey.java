/*
 * Primary key for BPActivityData, made of one component, instanceDataId. BPActivityData.getKey
 * builds it, and BPActivityData.setKeyProperties reads the id back out of it. getComponents,
 * getPrimaryId and setPrimaryId let the BaseEntityKey base class work with the id generically, and
 * the setter calls markDirty after each change.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPActivityDataKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "bpActivityDataKey", namespace = "http://www.lorvemex.com/core")

public class BPActivityDataKey extends BaseEntityKey implements IBPActivityDataKey {
	
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME  = "bpActivityDataKey";	
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BPActivityDataKey";
	
	/**
	 * No-argument constructor, which JAXB needs to create instances; the id stays null.
	 */
	public BPActivityDataKey(){
		
	}
	
	/**
	 * Constructor populating the primary key properties
	 * @param instanceDataId
	 */
	public BPActivityDataKey(final String instanceDataId){
		// Assigns the field directly, so unlike setInstanceDataId it does not call markDirty.
		this.instanceDataId = instanceDataId;
	}
	
	@Override
	public QName getKeyedEntityQName() {
		return BPActivityData.ENTITY_QNAME;
	}

	@Override
	@Key
	@ValidateString(maxLength = BPActivityData.MAX_INSTANCE_DATA_ID_LENGTH, minLength = 0)
	public void setInstanceDataId(final String instanceDataId) throws PropertyValidationException {
		this.instanceDataId = instanceDataId;
		// Records the change with the base class after every assignment, including assigning the
		// same value again.
		markDirty();
	}
	
	@Override
	public String getInstanceDataId(){
		// Returns the raw value, which may be null, unlike BPActivityData.getInstanceDataId.
		return this.instanceDataId;
	}

	@Override
	public String[][] getComponents(){
		// One name/value pair per key property; the name matches the property name, and the value
		// may be null.
		final String[][] components = new String[][]{
			{"instanceDataId",	this.instanceDataId},
		};
		return components;
	}
	
	protected String getPrimaryId() {
		return getInstanceDataId();
	}
	
	/**
	 * Goes through the annotated setter, so it also calls markDirty.
	 */
	protected void setPrimaryId(final String primaryId) throws PropertyValidationException {
		this.setInstanceDataId(primaryId);
	}
	
	@Override
	public QName getEntityQName() {
		return BPActivityDataKey.ENTITY_QNAME;
	}
	
	/**
	 * Kept out of JAXB's field-based XML mapping.
	 */
	@XmlTransient
	private String instanceDataId = null;	
}
