/*
 * Abstract date that holds a Calendar; both static factories return a SimpleAbsDate, set to the
 * current time or wrapping the given Calendar.
 */
package com.lorvemex.core.dates;

import java.util.Calendar;

public abstract class AbsDate{

	private static final long serialVersionUID = 1L;

	public static AbsDate getInstance()
	{
		return new SimpleAbsDate();
	}
	
	public static AbsDate getInstance(Calendar cal)
	{
		return new SimpleAbsDate(cal);
	}
	
	public abstract Calendar getCalendar();

	public abstract void setCalendar(Calendar cal);
	
}
