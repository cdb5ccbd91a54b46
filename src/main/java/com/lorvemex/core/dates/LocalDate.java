package com.lorvemex.core.dates;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

/**
 * A class to represent a date that is time zone invariant.
 * 
 *
 */
public abstract class LocalDate implements Serializable, Comparable<LocalDate> {

	/**
	 * Kept at 1 so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Today's date in the default time zone.
	 */
	public static LocalDate getInstance() {
		return new SimpleLocalDate();
	}
	
	/**
	 * Month follows Calendar numbering, so January is 0.
	 */
	public static LocalDate getInstance(int year, int month, int day) {
		return new SimpleLocalDate(year, month, day);
	}
	
	/**
	 * Only year, month and day are taken from the calendar; its time is dropped.
	 */
	public static LocalDate getInstance(Calendar cal) {
		return new SimpleLocalDate(cal);
	}
	
	/**
	 * Create a new instance of SimpleLocalDate getting the date information from the specified date
	 * taking the system timezone into account, but dropping the time information.
	 * @param date the date to use for the date information
	 * @return new SimpleLocalDate that is set to the specified date
	 */
	public static LocalDate getInstance(Date date) {
		SimpleLocalDate d = new SimpleLocalDate();
		d.setDate(date);
		return d;
	}
	
	/**
	 * Create a new instance of SimpleLocalDate setting the date information from the specified LocalDate.
	 * @param date the date to use for the date information
	 * @return new SimpleLocalDate that is set to the specified date
	 */
	public static LocalDate getInstance(LocalDate date) {
		// Copies the fields, so later changes to the source do not affect the copy.
		return new SimpleLocalDate(date.getYear(), date.getMonth(), date.getDay());
	}

	
	/**
	 * Transient here; subclasses choose their own XML layout.
	 */
	@XmlTransient
	public abstract int getYear();

	public abstract void setYear(int year);

	@XmlTransient
	public abstract int getMonth();

	public abstract void setMonth(int month);

	@XmlTransient
	public abstract int getDay();

	public abstract void setDay(int day);
	
	/**
	 * Builds a new calendar from the fields, so changes to it do not reach this date.
	 */
	@XmlTransient
	public abstract Calendar getCalendar();
	
	public abstract void setCalendar(Calendar cal);
	
	
	@XmlTransient
	public abstract Date getDate();
	
	public abstract void setDate(Date date);
	
	/**
	 * Returns true if this LocalDate is before the time represented by the
	 * date, ignoring time
	 * @param date the date to be compared to
	 * @return true if this LocalDate is before the time represented by the
     *         date, ignoring time
	 */
	public abstract boolean isBefore(Date date);
	
	/**
	 * Returns true if this LocalDate is after the time represented by the
     * date, ignoring time
	 * @param date the date to be compared to
	 * @return true if this LocalDate is after the time represented by the
     *         date, ignoring time
	 */
	public abstract boolean isAfter(Date date);
	
	@Override
	public abstract int compareTo(LocalDate obj);


}
