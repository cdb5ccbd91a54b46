/*
 * Stores a JAXBElement as three plain fields (declared type name, element QName and value) so that
 * it can be marshalled, and rebuilds an equivalent JAXBElement on demand. getElement resolves the
 * type name with Class.forName. If that class cannot be found, it prints the stack trace and
 * returns null.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** This class wraps JAXBElement to make them serializable */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="wrappedJAXBElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedJAXBElement", namespace = "http://www.lorvemex.com/core")
public class WrappedJAXBElement {
	
	private String className;
	private QName elementName;
	private Object value;

	public WrappedJAXBElement() {
	}
	
	public WrappedJAXBElement(JAXBElement<?> element) {
		// Class.getName gives the form that Class.forName accepts back, including array names such
		// as "[Ljava.lang.String;".
		className = element.getDeclaredType().getName();
		elementName = element.getName();
		value = element.getValue();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JAXBElement<?> getElement() {
		try {
			return new JAXBElement(elementName, Class.forName(className), value);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
