/*
 * Abstract base for a date-time carrying its own time-zone offset; each static factory wraps a
 * Calendar in a SimpleDateTimeWithTimeZone, and JAXB writes only the calendar as the element
 * value, since the date and offset getters are transient.
 */
package com.lorvemex.core.dates;

import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

/**
 * DateTimeWithTimeZone is a unified Date that takes into account timezones 
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class DateTimeWithTimeZone implements IDateTimeWithTimeZone, Serializable, IXMLSerializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public static DateTimeWithTimeZone getInstance() {
	    // Wraps the current time in the JVM default time zone.
	    return new SimpleDateTimeWithTimeZone(Calendar.getInstance());
	}

	public static DateTimeWithTimeZone getInstance(Calendar cal) {
        return new SimpleDateTimeWithTimeZone(cal);
	}

	public static DateTimeWithTimeZone getEmptyInstance() {
	    // With a null calendar, getCalendar, getOffset and the date getters return null until
	    // setCalendar or setLocalDateTime gives it a value.
	    return new SimpleDateTimeWithTimeZone(null);
	}
	
	@Override
	@XmlValue
	public abstract Calendar getCalendar();

	@Override
	public abstract void setCalendar(Calendar calendar);

	@Override
    @Deprecated
	@XmlTransient
	public abstract Date getUniversalDateTime();

    @Override
    public abstract void setLocalDateTime(Date localDateTime);
    
	@Override
	@Deprecated
	@XmlTransient
	public abstract Date getLocalDateTime();

    @Override
    public abstract void setOffset(Integer offset);
	
	@Override
	@XmlTransient
	public abstract Integer getOffset();
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the Calendar stays shared unless a subclass
		// copies it, as SimpleDateTimeWithTimeZone does.
		return super.clone();
	}
  
}
