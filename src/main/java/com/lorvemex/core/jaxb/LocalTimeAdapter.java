/*
 * Converts the project's LocalTime to a JAXBLocalTime for XML. It rebuilds a LocalTime from the
 * hour, minute and second it reads back, and null passes through as null.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.dates.LocalTime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LocalTimeAdapter extends XmlAdapter<JAXBLocalTime, LocalTime> {

	/** (non-Javadoc)
	 * @see javax.xml.bind.annotation.adapters.XmlAdapter#marshal(java.lang.Object)
	 */
	@Override
	public JAXBLocalTime marshal(LocalTime time) throws Exception {
        if (time != null) {
        	return new JAXBLocalTime(time);
    	} else {
    		return null;
    	}
	}

	/** (non-Javadoc)
	 * @see javax.xml.bind.annotation.adapters.XmlAdapter#unmarshal(java.lang.Object)
	 */
	@Override
	public LocalTime unmarshal(JAXBLocalTime jaxbTime) throws Exception {
        if (jaxbTime != null) {
        	// The three values go to getInstance exactly as read; this adapter does no range
        	// check.
        	return LocalTime.getInstance(jaxbTime.getHour(), jaxbTime.getMinute(), jaxbTime.getSecond());
        } else {
    		return null;
    	}
	}

}
