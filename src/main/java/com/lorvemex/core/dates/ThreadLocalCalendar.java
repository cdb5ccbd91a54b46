/*
 * Gives each thread its own reusable Calendar for each time zone and locale pair, so callers avoid
 * building a new Calendar without sharing one across threads. An instance fixes its zone and
 * locale through the builder and stores them in a key. getCalendar looks that key up in the
 * current thread's map and creates the Calendar on first use. Because the same Calendar comes back
 * on later calls, callers must set its time before reading it.
 */
package com.lorvemex.core.dates;

import com.lorvemex.core.utilities.ThreadLocalVariable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class ThreadLocalCalendar {
	
	private static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("Etc/UTC");
	/**
	 * The default zone and locale are read once, when this class is initialised. Later changes to
	 * the JVM defaults do not reach this instance.
	 */
	private static final ThreadLocalCalendar DEFAULT = new ThreadLocalCalendarBuilder().build();
	private static final ThreadLocalCalendar UTC = new ThreadLocalCalendarBuilder().withTimeZone(UTC_TIME_ZONE).build();
	/**
	 * initialValue gives each thread an empty map the first time it calls get, so the maps are
	 * never shared between threads.
	 */
	private static final ThreadLocal<Map<CalendarKey, Calendar>> CALENDARS = new ThreadLocalVariable<Map<CalendarKey, Calendar>>() {
		@Override
		protected Map<CalendarKey, Calendar> initialValue() {
			return new HashMap<>();
		}};
	private final TimeZone timeZone;
	private final Locale locale;
	private CalendarKey key;

	
	public static ThreadLocalCalendar getDefaultThreadLocalCalendar() {
		return DEFAULT;
	}
	
	public static ThreadLocalCalendar getUTCThreadLocalCalendar() {
		return UTC;
	}
	
	private ThreadLocalCalendar(ThreadLocalCalendarBuilder builder)
	{
		this.timeZone = builder.timeZone;
		this.locale = builder.locale;
		// Instances with equal zone and locale build equal keys, so within one thread they share a
		// single Calendar.
		key = new CalendarKey(timeZone, locale);
	}
	
	public Calendar getCalendar() {
		Map<CalendarKey, Calendar> map = CALENDARS.get();
		Calendar calendar = map.get(key);
		// The Calendar is created lazily, at most once per key in each thread.
		if (calendar == null) {
			calendar = Calendar.getInstance(timeZone, locale);
			map.put(key, calendar);
		}
		return calendar;
	}
	
	public static class	ThreadLocalCalendarBuilder
	{
		/**
		 * These defaults are captured when the builder is created, and the with methods override
		 * them.
		 */
		private TimeZone timeZone = TimeZone.getDefault();
		private Locale locale = Locale.getDefault();
		
		public ThreadLocalCalendar build() {
			return new ThreadLocalCalendar(this);
		}
		
		public ThreadLocalCalendarBuilder withTimeZone(final TimeZone timeZone) {
			this.timeZone = timeZone;
			return this;
		}
		
		public ThreadLocalCalendarBuilder withLocale(final Locale locale) {
			this.locale = locale;
			return this;
		}
	}
	
	private static class CalendarKey {
		private final TimeZone timeZone;
		private final Locale locale;
		private final int hash;
		
		public CalendarKey(TimeZone timeZone, Locale locale) {
			this.timeZone = timeZone;
			this.locale = locale;
			// The hash is computed once because both fields are final. Objects.hash also accepts
			// null values.
			hash = Objects.hash(timeZone, locale);
		}
		
		@Override
		public int hashCode() {
			return hash;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if ((obj instanceof CalendarKey) == false) {
				return false;
			}
			CalendarKey other = (CalendarKey) obj;
			if (Objects.equals(timeZone, other.timeZone) == false) {
				return false;
			}
			if (Objects.equals(locale, other.locale) == false) {
				return false;
			}
			return true;
		}
	}
}
