package com.lorvemex.core.utilities;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <p>
 * Title: DateUtils
 * </p>
 * <b>Description: </b><br/>
 * Date helpers: the current time, date arithmetic and comparison, timeouts, day bounds, and
 * formatting/parsing of the fixed patterns (yyyyMMdd..., HHmm, ISO 8601) used across the product.
 * Local patterns use the default time zone.
 */
public class DateUtils
{
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * ISO 8601 date, optionally followed by 'T' and a time, optionally followed by an offset
	 * ("Z", "+01:00" or "+0100"); or a time alone with an optional offset.
	 */
	private static final DateTimeFormatter ISO8601_PARSER = new DateTimeFormatterBuilder()
		.optionalStart().append(DateTimeFormatter.ISO_LOCAL_DATE).optionalEnd()
		.optionalStart().optionalStart().appendLiteral('T').optionalEnd()
		.append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
		.optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
		.optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
		.toFormatter();

	protected DateUtils()
	{
	}

	public static Date getNow()
	{
		return new Date();
	}

	public static long getCurrentMillis()
	{
		return System.currentTimeMillis();
	}

	public static Date getDateFromMillis(long millis)
	{
		return new Date(millis);
	}

	/** The earliest date used as "never": the start of 1970 UTC. */
	public static Date beginningOfTime()
	{
		return new Date(0);
	}

	/** A new calendar in the default time zone (e.g. for reading JDBC timestamps). */
	public static Calendar getDefaultTimeZoneCalendar()
	{
		return Calendar.getInstance();
	}

	/** A new calendar in UTC. */
	public static Calendar getUTCTimeZoneCalendar()
	{
		return Calendar.getInstance(UTC);
	}

	/** True once timeout milliseconds or more have passed from startTime to now. */
	public static boolean testTimeout(long startTime, long now, long timeout)
	{
		// With a timeout of 0 this is true as soon as now reaches startTime; if now is before
		// startTime, any positive timeout gives false.
		return (now - startTime) >= timeout;
	}

	public static Date addSeconds(Date date, long seconds)
	{
		return new Date(date.getTime() + seconds * 1000L);
	}

	public static Date addMinutes(Date date, long minutes)
	{
		return addSeconds(date, minutes * 60L);
	}

	/** Calendar days in the default time zone, so the time of day is kept across DST changes. */
	public static Date addDays(Date date, int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** Negative, zero or positive as date1 is before, at or after date2; null sorts first. */
	public static int compareDateTimes(Date date1, Date date2)
	{
		if ((date1 == null) || (date2 == null))
		{
			return (date1 == null) ? ((date2 == null) ? 0 : -1) : 1;
		}
		return date1.compareTo(date2);
	}

	/** As compareDateTimes, but on the calendar day alone (default time zone). */
	public static int compareDates(Date date1, Date date2)
	{
		// Null is kept as null because getDayStart needs a date.
		return compareDateTimes((date1 == null) ? null : getDayStart(date1), (date2 == null) ? null : getDayStart(date2));
	}

	public static Date min(Date date1, Date date2)
	{
		// On equal dates date1 is returned.
		return (date1.compareTo(date2) <= 0) ? date1 : date2;
	}

	public static Date max(Date date1, Date date2)
	{
		return (date1.compareTo(date2) >= 0) ? date1 : date2;
	}

	/** Sets the calendar's time of day to midnight. */
	public static void clearTime(Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** Midnight at the start of the date's day. */
	public static Date getDayStart(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		clearTime(cal);
		return cal.getTime();
	}

	/** The last millisecond (23:59:59.999) of the date's day. */
	public static Date getDayEnd(Date date)
	{
		// This is the start of the next day minus 1 ms. On a DST day it still ends at
		// 23:59:59.999, even though that day is 23 or 25 hours long.
		return new Date(addDays(getDayStart(date), 1).getTime() - 1);
	}

	private static String format(Date date, String pattern, TimeZone timeZone)
	{
		if (date == null)
		{
			return null;
		}
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	public static String formatYYYYMMDDhhmmssSSS(Date date)
	{
		return format(date, "yyyyMMddHHmmssSSS", TimeZone.getDefault());
	}

	public static String formatYYYYMMDDhhmmss(Date date)
	{
		return format(date, "yyyyMMddHHmmss", TimeZone.getDefault());
	}

	public static String formatYYMMDDhhmmss(Date date)
	{
		return format(date, "yyMMddHHmmss", TimeZone.getDefault());
	}

	/** The date in UTC as ISO 8601, e.g. "2020-01-31T09:05:00.000Z". */
	public static String formatUTFDate(Date date)
	{
		// The literal 'Z' holds only because the zone is fixed to UTC.
		return format(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", UTC);
	}

	/** ISO 8601 date and time in the calendar's own zone, e.g. "2020-01-31T10:05:00.000+01:00". */
	public static String formatISO8601Date(Calendar cal)
	{
		// With XXX, a zero offset is written as "Z" rather than "+00:00".
		return (cal == null) ? null : format(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", cal.getTimeZone());
	}

	/** ISO 8601 date alone in the calendar's own zone, e.g. "2020-01-31". */
	public static String formatISO8601DateOnly(Calendar cal)
	{
		return (cal == null) ? null : format(cal.getTime(), "yyyy-MM-dd", cal.getTimeZone());
	}

	private static Date parse(String text, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict reading, so "20201301" or "20200230" throws instead of rolling over into the next
		// month.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		// The length check rejects text with missing or extra digits, e.g. "2020131" against
		// "yyyyMMdd". The index check rejects text that was not read to its end. A null date means
		// nothing could be read.
		if ((date == null) || (text.length() != pattern.length()) || (position.getIndex() != text.length()))
		{
			throw new IllegalArgumentException("'" + text + "' is not a " + pattern + " value");
		}
		return date;
	}

	/** Reads "yyyyMMdd" as midnight of that day; other text throws IllegalArgumentException. */
	public static Date parseYYYYMMDD(String text)
	{
		return parse(text, "yyyyMMdd");
	}

	/** Reads "HHmm" or "HH:mm" as that time on 1 January 1970; other text throws IllegalArgumentException. */
	public static Date parseHHMM(String text)
	{
		// Only the colon is dropped, so "09:30" becomes "0930", while "9:30" becomes "930" and
		// fails the length check.
		return parse(text.replace(":", ""), "HHmm");
	}

	/**
	 * Parses ISO 8601 / XML Schema date, dateTime or time text. A missing date is 1 January 1970,
	 * a missing time midnight, and a missing offset the default time zone.
	 * 
	 * @return the calendar, or null for null or empty text
	 * @throws ParseException if the text is in none of those forms
	 */
	public static Calendar parseISO8601DateSafe(String text) throws ParseException
	{
		if ((text == null) || (text.length() == 0))
		{
			return null;
		}
		TemporalAccessor parsed;
		try
		{
			// Surrounding spaces are trimmed after the empty check, so all-blank text reaches the
			// parser and throws rather than returning null.
			parsed = ISO8601_PARSER.parse(text.trim());
		}
		catch (DateTimeParseException e)
		{
			throw new ParseException("'" + text + "' is not an ISO 8601 date: " + e.getMessage(), e.getErrorIndex());
		}
		boolean hasDate = parsed.isSupported(ChronoField.EPOCH_DAY);
		boolean hasTime = parsed.isSupported(ChronoField.NANO_OF_DAY);
		// Every part of the parser is optional, so text holding only an offset such as "Z" still
		// parses and is rejected here.
		if (!hasDate && !hasTime)
		{
			throw new ParseException("'" + text + "' is not an ISO 8601 date", 0);
		}
		LocalDate date = hasDate ? LocalDate.from(parsed) : LocalDate.of(1970, 1, 1);
		LocalTime time = hasTime ? LocalTime.from(parsed) : LocalTime.MIDNIGHT;
		// A parsed offset becomes a fixed offset, so the calendar does not follow any DST rule;
		// only text without an offset gets the default zone.
		ZoneId zone = parsed.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.from(parsed) : ZoneId.systemDefault();
		return GregorianCalendar.from(ZonedDateTime.of(date, time, zone));
	}

	/** As parseISO8601DateSafe, but null when the text cannot be parsed. */
	public static Calendar parseISO8601Date(String text)
	{
		try
		{
			return parseISO8601DateSafe(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/** As parseISO8601Date, with the time of day cleared. */
	public static Calendar parseISO8601DateOnly(String text)
	{
		Calendar cal = parseISO8601Date(text);
		if (cal != null)
		{
			// Midnight is taken in the calendar's own zone, meaning the parsed offset, not the
			// default one.
			clearTime(cal);
		}
		return cal;
	}
}
