/*
 * Holds one list entry for XML: its value, converted by JAXBFriendlyObjectAdapter when marshalled,
 * and an optional position, written in that order. getIndex reports 0 when no index is stored, so
 * an entry without an index reads the same as position 0.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Wraps an object with a JAXBFriendlyObjectAdapter
 *
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="listElement", namespace="http://www.lorvemex.com/core", propOrder={"value","index"})
public class WrappedListElement{
	
	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class) 
	private Object value;
	
	// Boxed so that an absent index can stay null; setIndex always stores a value.
	private Integer index;

	public Object getValue() {
		return value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}

	public int getIndex() {
		// a missing index defaults to 0
		if (index == null) {
			return 0;
		}
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	
}
