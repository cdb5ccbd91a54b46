package com.lorvemex.core.jaxb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapped object which encapsulates different types of objects. Used as
 * fallback for elements like <code>List<Object></code>.
 */

@XmlType(name = "wrappedArrayList", namespace = "http://www.lorvemex.com/core")
public class WrappedArrayList<T> {
	
	/**
	 * Lax binding turns known JAXB types into objects. Unknown elements stay DOM Elements, which
	 * the strict adapter rejects.
	 */
	@XmlAnyElement(lax=true)
	List<T> list = new ArrayList<T>();
	
	public WrappedArrayList() {
		super();
	}
	
	public WrappedArrayList(Collection<T> list) {
		super();
		this.list.addAll(list);
	}

	public List<T> getList() {
		return list;
	}

}
