/*
 * Pairs a name with a value for JAXB, which binds the two fields directly and, by the propOrder,
 * writes the name before the value.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry of an {@link XMLMap}: the name and its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SingleMapElement", propOrder = { "name", "value" })
public class SingleMapElement<V> {

	private String name;

	private V value;

	// JAXB needs this constructor to create entries when reading.
	public SingleMapElement() {
	}

	public SingleMapElement(String name, V value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public V getValue() {
		return value;
	}
}
