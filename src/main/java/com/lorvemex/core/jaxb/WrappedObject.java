/*
 * Holds one value of any type as an XML any-element, so it is written as its own element rather
 * than as a typed field. With lax binding, an element read back whose name is unknown to the JAXB
 * context stays a DOM element. getValue turns an XMLGregorianCalendar into a java.util.Date, so a
 * date read from XML comes back as a Date.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

 /**
 * This wrapper is designed to handle any object.
 * 
 * If unsure what type of object may be serialised, use this wrapper.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="WrappedObject", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedObject",namespace="http://www.lorvemex.com/core")
public class WrappedObject {
	private static final long serialVersionUID = 1L;
	
	@XmlAnyElement(lax=true)
    private Object value = null;

    public WrappedObject(){
    }

    public WrappedObject(Object value){
        this.value = value;
    }

    public Object getValue(){
    	// Going through GregorianCalendar keeps the instant but drops the time zone and any
    	// precision finer than milliseconds.
    	if (value instanceof XMLGregorianCalendar) {
    		return ((XMLGregorianCalendar)value).toGregorianCalendar().getTime();
    	}
        return value;
    }

    public void setValue(Object value){
        this.value = value;
    }
}
