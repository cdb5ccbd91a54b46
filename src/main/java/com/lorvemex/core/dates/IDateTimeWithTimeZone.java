package com.lorvemex.core.dates;

import com.lorvemex.core.jaxb.DateTimeWithTimeZoneAdapter;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * IDateTimeWithTimeZone is a unified Date that takes into account time zones
 * 
 *
 */
@XmlJavaTypeAdapter(DateTimeWithTimeZoneAdapter.class)
public interface IDateTimeWithTimeZone {

	/**
	 * May return null for an empty instance.
	 */
	public Calendar getCalendar();

	/**
	 * Replaces the stored calendar; null makes the instance empty.
	 */
	public void setCalendar(Calendar value);

	/**
	 * Returns the date converted to UTC
	 */
	public Date getUniversalDateTime();
	
	/**
	 * Sets the local date/time
	 * 
	 * @param localDateTime
	 */
	public void setLocalDateTime(Date localDateTime);

	/**
	 * Returns the date/time in the default time zone
	 */
	public Date getLocalDateTime();

    /**
     * Set the time zone
     */
    public void setOffset(Integer offset);
	
	/**
	 * Returns the offset (minutes) from the time stored
	 */
	public Integer getOffset();
	
	
}
