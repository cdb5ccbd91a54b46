package com.lorvemex.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Enumeration of key types.
 */
@XmlType(
		name = "KeyType",
		namespace = "http://www.lorvemex.com/core")
@XmlRootElement(
		name = "keyType",
		namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum KeyType {
	/**
	 * A key controlled by the generation mechanism for the bean object in the entity property mapping.
	 */
	BEAN,
	
	/**
	 * A key controlled by the generation mechanism for the entity.
	 */
	ENTITY,
	
	/**
	 * A globally unique identifier key.
	 */
	GUID,

	/**
	 * An auto-incremented key controlled by the generation mechanism for the entity.
	 */
	IDENTITY;
}
