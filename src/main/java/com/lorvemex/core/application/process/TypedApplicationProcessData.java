/*
 * A data class that adds no behaviour to its XML parent beyond its own constants and annotations.
 * JAXB maps it to its own XML type and root element, while the Jackson annotation sends JSON
 * reading through the typed deserializer.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.application.process.typed.TypedApplicationProcessDataJsonDeserializer;
import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Because the annotation sits on the class itself, Jackson uses this deserializer whenever this
 * class is the target type, with no mix-in needed.
 */
@JsonDeserialize(using = TypedApplicationProcessDataJsonDeserializer.class)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TypedApplicationProcessData", namespace = "http://www.lorvemex.com/core", propOrder =
	{ })
@XmlRootElement(name = "typedApplicationProcessData", namespace="http://www.lorvemex.com/core")
public class TypedApplicationProcessData extends XMLApplicationProcessData
{
	private static final Logger logger = Logger.getLogger(TypedApplicationProcessData.class.getName());
	private static final long serialVersionUID = 1L;

	/** Entity name */
	public static final String ENTITY_NAME = "typedApplicationProcessData";
	/** QName of object */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	/** Datatype name */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.application.process.JSONApplicationProcessData";
	/** Datatype for class data */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = //
			new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IJSONApplicationProcessData.class.getName());
	
	
	
}
