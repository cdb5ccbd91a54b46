/*
 * Holds a time of day as three plain int fields. They can be filled from a Calendar, a Date or
 * explicit values, and turned back into a Calendar or Date on the epoch day. Comparisons check
 * hour first, then minute, then second. The setters do no range checks, and addMinutes is the only
 * method that carries one field into another.
 */
package com.lorvemex.core.dates;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleLocalTime extends LocalTime {
	private static final long serialVersionUID = 1L;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;

	public SimpleLocalTime()
	{
		// Takes hour, minute and second from a default-zone Calendar set to the current instant.
		this(Calendar.getInstance());
	}
	
	public SimpleLocalTime(Calendar cal)
	{
		setCalendar(cal);
	}
	
	
	public SimpleLocalTime(int hour, int minute, int second)
	{
		setHour(hour);
		setMinute(minute);
		setSecond(second);
	}
	
	@Override
	public int getHour() {
		return hour;
	}

	@Override
	public void setHour(int hour) {
		this.hour = hour;
	}

	@Override
	public int getMinute()
	{
		return minute;
	}
	
	@Override
	public void setMinute(int minute)
	{
		this.minute = minute;
	}
	
	@Override
	public void addMinutes(int minutes)
	{
		// Carries whole hours into hour in either direction. For example, 10:50 plus 75 gives
		// minute 125, then 65, then 5, so the time becomes 12:05. The hour is not limited to 0-23,
		// so 23:50 plus 20 gives 24:10 and 00:10 minus 30 gives hour -1.
		this.minute += minutes;
		while (minute > 59)
		{
			minute -= 60;
			hour++;
		}
		while (minute < 0)
		{
			minute += 60;
			hour--;
		}
	}
	
	@Override
	public int getSecond()
	{
		return second;
	}
	
	@Override
	public void setSecond(int second)
	{
		this.second = second;
	}
	
	@Override
	public boolean isBefore(Date date) 
	{
		// Reuses this thread's shared default Calendar. setTime overwrites its earlier state, and
		// only the time-of-day fields are copied into the new instance, so the date part of the
		// argument plays no part.
		Calendar cal = ThreadLocalCalendar.getDefaultThreadLocalCalendar().getCalendar();
		cal.setTime(date);
		SimpleLocalTime other = new SimpleLocalTime(cal);
		return compareTo(other) < 0;
	}

	@Override
	public boolean isAfter(Date date) 
	{
		Calendar cal = ThreadLocalCalendar.getDefaultThreadLocalCalendar().getCalendar();
		cal.setTime(date);
		SimpleLocalTime other = new SimpleLocalTime(cal);
		return compareTo(other) > 0;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if (obj instanceof SimpleLocalTime) {
			SimpleLocalTime other = (SimpleLocalTime) obj;
			if ((other.getHour() == hour) &&
					(other.getMinute() == minute) &&
					(other.getSecond() == second)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		// clear resets every field, including the date and milliseconds, to the epoch defaults.
		// Two equal times therefore yield equal Dates.
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		return cal;
	}

	@Override
	public void setCalendar(Calendar cal) {
		setHour(cal.get(Calendar.HOUR_OF_DAY));
		setMinute(cal.get(Calendar.MINUTE));
		setSecond(cal.get(Calendar.SECOND));
	}

	@Override
	public Date getDate()
	{
		return getCalendar().getTime();
	}
	
	@Override
	public void setDate(Date date) 
	{
		// Uses a fresh default-zone Calendar, not the thread-local one, so only hour, minute and
		// second are kept.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		setCalendar(cal);
	}

	@Override
	public int compareTo(LocalTime other)
	{
		// Any time compares greater than null, so null sorts first.
		if (other == null) return 1;
		int compare = Integer.compare(getHour(), other.getHour());
		if (compare == 0)
		{
			compare = Integer.compare(getMinute(), other.getMinute());
		}
		if (compare == 0)
		{
			compare = Integer.compare(getSecond(), other.getSecond());
		}
		return compare;
	}

	@Override
	public String toString() {
		Calendar calendar = Calendar.getInstance();
		// The date is fixed so that only the time fields matter. The output uses the default
		// locale's medium time style.
		calendar.set(1970, Calendar.JANUARY, 1, hour, minute, second);
	    DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
	    return dateFormat.format(calendar.getTime());
	}
	
}
