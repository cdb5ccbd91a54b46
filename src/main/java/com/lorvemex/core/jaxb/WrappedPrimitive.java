/*
 * Wraps a single simple value as an entity with a fixed qualified name, so that it can be
 * marshalled as a wrappedPrimitive element in the core namespace. getValue converts an
 * XMLGregorianCalendar read from XML into a java.util.Date, and returns any other value as stored.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WrappedPrimitive", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedPrimitive", namespace = "http://www.lorvemex.com/core")
public class WrappedPrimitive implements IEntity {

	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "wrappedPrimitive";
	/**
	 * Pairs the core namespace with the element name and the "core" prefix. getEntityQName returns
	 * this one shared constant for every instance.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Because the field is typed Object, a date read from XML can arrive as an
	 * XMLGregorianCalendar, which getValue converts.
	 */
	private Object value = null;
	
	public WrappedPrimitive(){	}
	
	public WrappedPrimitive(Object value){
	    this.value = value;
	}
	
	public Object getValue() {
		if (value instanceof XMLGregorianCalendar) {
			return ((XMLGregorianCalendar) value).toGregorianCalendar()
					.getTime();
		}
		return value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
