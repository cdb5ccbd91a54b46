/*
 * Wraps one Calendar reference, which getCalendar and setCalendar hand out and replace directly.
 * toString prints it as an ISO 8601 date through DateUtils, and equals also accepts a
 * DateTimeWithTimeZone holding an equal Calendar.
 */
package com.lorvemex.core.dates;

import com.lorvemex.core.utilities.DateUtils;

import java.util.Calendar;

public class SimpleAbsDate extends AbsDate {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at the current time in the default time zone; the Calendar constructor replaces it
	 * with the given reference, including null.
	 */
	private Calendar internalCal = Calendar.getInstance();
	
	public SimpleAbsDate(Calendar cal)
	{
		internalCal = cal;
	}
	
	public SimpleAbsDate()
	{
		
	}
	
	@Override
	public Calendar getCalendar() {
		
		return internalCal;
	}

	@Override
	public void setCalendar(Calendar cal) {
		this.internalCal = cal;
		
	}
	
	@Override
	public String toString()
	{
		return DateUtils.formatISO8601DateOnly(internalCal);
	}
	
	/**
	 * A SimpleAbsDate or a DateTimeWithTimeZone with an equal Calendar compares equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		// Objects.equals lets two instances with null Calendars compare equal.
		if (obj instanceof SimpleAbsDate)
			return java.util.Objects.equals(internalCal, ((SimpleAbsDate)obj).internalCal);
		if (obj instanceof DateTimeWithTimeZone)
			return ((DateTimeWithTimeZone)obj).getCalendar().equals(internalCal);
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes only the Calendar, which matches the SimpleAbsDate branch of equals; a null
		// Calendar hashes to 0.
		return java.util.Objects.hashCode(internalCal);
	}

}
