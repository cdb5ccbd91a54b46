/*
 * Holds one string as a property value that JAXB can marshal; with field access, the private value
 * field, not the getter, is written as the single element inside the root element.
 */
package com.lorvemex.core.utilities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringPropertyValue", namespace = "http://www.lorvemex.com/core", propOrder = { "value" })
@XmlRootElement(name = "StringPropertyValue", namespace = "http://www.lorvemex.com/core")
public class StringPropertyValue extends PropertyValue implements IStringPropertyValue {

	private static final long serialVersionUID = 1L;
	
	private String value;
	
	
	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
