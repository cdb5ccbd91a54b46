/*
 * Maps java.util.Date to and from XMLGregorianCalendar for JAXB by carrying the instant in
 * milliseconds; null maps to null in both directions.
 */
package com.lorvemex.core.jaxb;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An {@link XmlAdapter} which maps between date and gregorian calendars
 * 
 *
 */
public class DateAdapter extends XmlAdapter<XMLGregorianCalendar, Date> {	

    @Override
    public XMLGregorianCalendar marshal(Date date) throws Exception {
    	if (date != null) {
	    	GregorianCalendar gCal= new GregorianCalendar();
	    	// The new calendar is in the JVM's default time zone, so the XML value carries that
	    	// zone's offset while the instant stays the same.
	    	gCal.setTimeInMillis(date.getTime());
	    	return DatatypeFactory.newDefaultInstance().newXMLGregorianCalendar(gCal);
    	} else {
    		return null;
    	}
    }
    
	@Override
	public Date unmarshal(XMLGregorianCalendar cal) throws Exception {
        if (cal != null) {
        	// Going through GregorianCalendar applies the offset recorded in the XML value when
        	// the instant is computed.
        	return cal.toGregorianCalendar().getTime();
        } else {
    		return null;
    	}
	}
	
}
