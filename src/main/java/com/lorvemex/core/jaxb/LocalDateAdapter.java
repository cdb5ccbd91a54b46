/*
 * Converts the project's LocalDate to a JAXBLocalDate for XML. It rebuilds a LocalDate from the
 * year, month and day it reads back, and null passes through as null.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.dates.LocalDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LocalDateAdapter extends XmlAdapter<JAXBLocalDate, LocalDate> {

	/** (non-Javadoc)
	 * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
	 */
	@Override
	public JAXBLocalDate marshal(LocalDate date) throws Exception {
        if (date != null) {
        	return new JAXBLocalDate(date);
    	} else {
    		return null;
    	}
	}

	/** (non-Javadoc)
	 * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
	 */
	@Override
	public LocalDate unmarshal(JAXBLocalDate jaxbDate) throws Exception {
        if (jaxbDate != null) {
        	// The three values go to getInstance exactly as read; this adapter does no range
        	// check.
        	return LocalDate.getInstance(jaxbDate.getYear(), jaxbDate.getMonth(), jaxbDate.getDay());
        } else {
    		return null;
    	}
	}

}
