package com.lorvemex.core.dates;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A class to represent a time that is time zone invariant.
 * 
 *
 */
public abstract class LocalTime implements Serializable, Comparable<LocalTime> {

	/**
	 * Kept at 1 so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	public static LocalTime getInstance() {
		return new SimpleLocalTime();
	}
	
	/**
	 * Hour, minute and second are passed as given to SimpleLocalTime.
	 */
	public static LocalTime getInstance(int hour, int minute, int second) {
		return new SimpleLocalTime(hour, minute, second);
	}
	
	public static LocalTime getInstance(Calendar cal) {
		return new SimpleLocalTime(cal);
	}
	
	/**
	 * Create a new instance of SimpleLocalTime getting the time information from the specified date
	 * taking the system timezone into account, but dropping the date information.
	 * @param date the date to use for the time information
	 * @return new SimpleLocalTime that is set to the specified date
	 */
	public static LocalTime getInstance(Date date) {
		SimpleLocalTime t = new SimpleLocalTime();
		t.setDate(date);
		return t;
	}
	
	/**
	 * Creates a new instance of {@link SimpleLocalTime} that is set to the same time as the specified LocalTime
	 * @param time
	 * @return new SimpleLocalTime that is set to the same time instance as the specified LocalTime
	 */
	public static LocalTime getInstance(LocalTime time) {
		// Copies via a Date, so the new instance is independent of the source.
		SimpleLocalTime t = new SimpleLocalTime();
		t.setDate(time.getDate());
		return t;
	}
	
	/**
	 * Hour of the stored time, as supplied by the subclass.
	 */
	public abstract int getHour();

	public abstract void setHour(int hour);

	public abstract int getMinute();

	public abstract void setMinute(int minute);

	public abstract int getSecond();

	public abstract void setSecond(int second);
	
	/**
	 * Calendar holding the stored time.
	 */
	public abstract Calendar getCalendar();
	
	public abstract void setCalendar(Calendar cal);

    /**
     * Date carrying the stored time.
     */
    public abstract Date getDate();
    
    public abstract void setDate(Date date);

    /**
     * Returns true if this LocalTime is before the time represented by the
     * date, ignoring date
     * @param date the date to be compared to
     * @return true if this LocalTime is before the time represented by the
     *         date, ignoring date
     */
    public abstract boolean isBefore(Date date);

    /**
     * Returns true if this LocalTime is after the time represented by the
     * date, ignoring date
     * @param date the date to be compared to
     * @return true if this LocalTime is after the time represented by the
     *         date, ignoring date
     */
    public abstract boolean isAfter(Date date);
	
    /**
     * {@inheritDoc}
     * Two LocalTimes are the same if they have the same hour, minute and 
     * second values, regardless of their date value.
     */
    @Override
    public abstract int compareTo(LocalTime obj);
    
    /**
     * Adds minutes to this local time.
     * @param minutes the number of minutes to add to this local time
     */
    public abstract void addMinutes(int minutes);

}
