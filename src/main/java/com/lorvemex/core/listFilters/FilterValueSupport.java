/*
 * A JAXB-bound holder pairing a filter value with the name of the class it belongs to; the class
 * name is written as an XML attribute and the value as an element.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.IXMLSerializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterValueSupport")
public class FilterValueSupport implements IXMLSerializable {

	public static final String ENTITY_NAME = "FilterValueSupport";

	/** The name of the class for which the filter value is saved */
	@XmlAttribute
	private String className;

	/** The value for the filter */
	@XmlElement
	private Object value;

	/**
	 * The protected no-argument constructor is what JAXB needs to create instances while
	 * unmarshalling.
	 */
	protected FilterValueSupport() {
		super();
	}
	
	/**
	 * The class name stays null unless a subclass or same-package code calls setClassName.
	 */
	public FilterValueSupport(Object value) {
		super();
		this.value = value;
	}
	
	public String getClassName() {
		return this.className;
	}

	public Object getValue() {
		return this.value;
	}
	
	protected void setClassName(String className) {
		this.className = className;
	}

	protected void setValue(Object value) {
		this.value = value;
	}
}
