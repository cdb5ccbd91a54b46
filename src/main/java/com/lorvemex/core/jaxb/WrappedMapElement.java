package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One entry of a {@link WrappedMap}: the key and the value, each wrapped with a
 * JAXBFriendlyObjectAdapter, and the entry's position in the map.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="mapElement", namespace="http://www.lorvemex.com/core", propOrder={"key","value","index"})
public class WrappedMapElement {

	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
	private Object key;

	@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
	private Object value;

	// Boxed, so a missing index reads as null. Several entries without one all report index 0.
	private Integer index;

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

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
