package com.lorvemex.core.dates;

import com.lorvemex.core.entities.IXMLSerializable;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Fields, not getters, are serialized: only year, month and day as attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleLocalDate", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "simpleLocalDate", namespace = "http://www.lorvemex.com/core")
public class SimpleLocalDate extends LocalDate implements IXMLSerializable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "simpleLocalDate";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
    		ENTITY_NAME, "core");

	/**
	 * Month follows Calendar numbering, so January is 0.
	 */
	@XmlAttribute
	private int year = 0;
	@XmlAttribute
	private int month = 0;
	@XmlAttribute
	private int day = 0;

	/**
	 * Defaults to today in the default time zone.
	 */
	public SimpleLocalDate() {
        this(Calendar.getInstance());
    }

    public SimpleLocalDate(Calendar cal) {
        setCalendar(cal);
    }
	
	/**
	 * Values are stored as given without range checks.
	 */
	public SimpleLocalDate(int year, int month, int day) {
		setYear(year);
		setMonth(month);
		setDay(day);
	}
	
	@Override
	public int getYear() {
		return year;
	}

	@Override
	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public int getMonth() {
		return month;
	}

	@Override
	public void setMonth(int month) {
		this.month = month;
	}

	@Override
	public int getDay() {
		return day;
	}

	@Override
	public void setDay(int day) {
		this.day = day;
	}
	
	/**
	 * Returns true if this LocalDate is before the time represented by the
     * date, ignoring time
	 * @param date the date to be compared to
	 * @return true if this LocalDate is before the time represented by the
     *         date, ignoring time
	 */
	@Override
	public boolean isBefore(Date date) {
	    // The thread's shared calendar is reused; only its fields are read before the next call.
	    Calendar cal = ThreadLocalCalendar.getDefaultThreadLocalCalendar().getCalendar();
        cal.setTime(date);
        SimpleLocalDate other = new SimpleLocalDate(cal);
        return compareTo(other) < 0;
	}

	/**
     * Returns true if this LocalDate is after the time represented by the
     * date, ignoring time
	 * @param date the date to be compared to
	 * @return true if this LocalDate is after the time represented by the
     *         date, ignoring time
	 */
	@Override
	public boolean isAfter(Date date) {
	    Calendar cal = ThreadLocalCalendar.getDefaultThreadLocalCalendar().getCalendar();
	    cal.setTime(date);
	    SimpleLocalDate other = new SimpleLocalDate(cal);
	    return compareTo(other) > 0;
	}

    /**
     * Returns a calendar containing only the date values set in this LocalDate.
     * All time values and fields are set to empty.
     * @return calendar containing only the date values set in this LocalDate.
     */
	@Override
	@XmlTransient
	public Calendar getCalendar() {
		// Cleared so the time fields are zero, giving midnight in the default zone.
		Calendar cal = Calendar.getInstance();
	    cal.clear();
	    
	    cal.set(Calendar.YEAR, this.getYear());
	    cal.set(Calendar.MONTH, this.getMonth());
	    // Calendar is lenient by default, so an out-of-range day rolls into the next month.
	    cal.set(Calendar.DATE, this.getDay());
	    
		return cal;
	}
	
	/**
     * Sets the year, month and day values from the calendar to this LocalDate.
     * Any time component is ignored.
     * @param cal the value to be updated with
     */
	@Override
	public void setCalendar(Calendar cal) {
		this.setYear(cal.get(Calendar.YEAR));
	    this.setMonth(cal.get(Calendar.MONTH));
	    this.setDay(cal.get(Calendar.DATE));
	}
	
    /**
     * Returns a date for the time 00:00:00 of this date
     * @return date object
     */
	@Override
	public Date getDate() {
		return this.getCalendar().getTime();
	}
	
	/**
	 * Sets the year, month and day values from the date to this LocalDate.
	 * Any time component is ignored.
     * @param date the date that contains the date to be set to this LocalDate
	 */
	@Override
	public void setDate(Date date) {
	    // Date fields are read in the default time zone.
	    Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.setCalendar(cal);
	}


	@Override
	public int compareTo(LocalDate other) {
		// Null sorts before any date.
		if (other == null) return 1;
		int compare = Integer.compare(getYear(), other.getYear());
		if (compare == 0) {
		    compare = Integer.compare(getMonth(), other.getMonth());
		}		
		if (compare == 0) {
		    compare = Integer.compare(getDay(), other.getDay());
		}
		return compare;
	}
	
	@Override
    public boolean equals(Object obj) {
        // Only SimpleLocalDate instances can be equal; other LocalDate types never are.
        if (obj instanceof SimpleLocalDate) {
            SimpleLocalDate other = (SimpleLocalDate) obj;
            if (other.getYear() == this.getYear() &&
                    other.getMonth() == this.getMonth() &&
                    other.getDay() == this.getDay()) {
                return true;
            }
        }
        
        return false;
    }
	
    @Override
    public String toString() {
        Calendar calendar = Calendar.getInstance();
        // Set fields keep the current milliseconds, which MEDIUM formatting ignores.
        calendar.set(year, month, day, 0, 0, 0);
        
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        return dateFormat.format(calendar.getTime());
        
    }
    
}
