package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One entry of a map of String to Long: the key as an attribute, the value as the element text.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "LongValuePair", namespace = "http://www.lorvemex.com/core")
public class LongValuePair {

	@XmlAttribute
	private String key;

	// With @XmlValue, this class cannot also map any child elements.
	@XmlValue
	private Long value;

	// JAXB needs this no-argument constructor. There are no setters, so FIELD access fills the
	// fields directly.
	public LongValuePair() {
	}

	public LongValuePair(String key, Long value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Long getValue() {
		return value;
	}
}
