package com.lorvemex.core.entities;

import com.lorvemex.core.servers.LockType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Serializable Lock Type Support - the use of this class ensures that the enum
 * is preserved when being serialized / deserialized. You should only use this
 * in the instance where you are serializing an enum , and you can't control the
 * deserialization process. 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SerializableLockTypeSupport", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "serializableLockTypeSupport", namespace = "http://www.lorvemex.com/core")
public class SerializableLockTypeSupport implements ISerializableEnumSupport,
		IXMLSerializable, Serializable {
	
	/**
	 * Unique identifier for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name of this entity
	 */
	public final static String ENTITY_NAME = "serializableLockTypeSupport";

	/**
	 * The qualified name for the entity.
	 */
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * The class name of the enum which this instance represents.
	 */
	@XmlElement
	private String className;

	/**
	 * The enum which this instance represents.
	 */
	@XmlElement
	private LockType enumValue;
	
	
	
	/**
	 * JAXB needs this no-argument constructor; after it, both fields remain null until they are
	 * set.
	 */
	public SerializableLockTypeSupport() 
	{
		
	}
	
	/**
	 * Constructor
	 * @param enumValue The enum value used to construct this serializable
	 * wrapper.
	 */
	public SerializableLockTypeSupport(LockType enumValue) {
		
		// A null value fails on the getClass call in the next line.
		this.enumValue = enumValue;
		
		// getClass on an enum constant that has its own body returns an anonymous subclass, not
		// the enum type itself.
		@SuppressWarnings("rawtypes")
		Class enumClass = enumValue.getClass();
		className = enumClass.getName();
				
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
	
	
	/**
	 * Get the class name of the enum which this instance represents.
	 * @return The class name of the enum.
	 */
	protected String getClassName() {
		return className;
	}
	
	protected void setClassName(String className) {
		this.className = className;
	}

	@Override
	public LockType getEnumValue() {
		return enumValue;
	}
	
	protected void setEnumValue(LockType enumValue) {
		this.enumValue = enumValue;
	}
	
}
