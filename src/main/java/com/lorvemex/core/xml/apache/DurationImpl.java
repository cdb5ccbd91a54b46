package com.lorvemex.core.xml.apache;

import java.util.Calendar;
import java.util.Date;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * An XML Schema duration (ISO 8601 form, such as "P1DT2H") read from its text, backed by the
 * JDK's {@link Duration}.
 */
public class DurationImpl
{
	private final Duration duration;

	/**
	 * @throws IllegalArgumentException if the text is not a valid xs:duration
	 */
	public DurationImpl(String lexicalRepresentation)
	{
		// A new DatatypeFactory is obtained on each construction; text that is not a valid
		// duration fails here with IllegalArgumentException.
		this.duration = DatatypeFactory.newDefaultInstance().newDuration(lexicalRepresentation);
	}

	/**
	 * The length in milliseconds when the duration is added to the given start instant.
	 */
	public long getTimeInMillis(Calendar startInstant)
	{
		return this.duration.getTimeInMillis(startInstant);
	}

	/**
	 * Same as the Calendar form, with the start instant given as a Date.
	 */
	public long getTimeInMillis(Date startInstant)
	{
		return this.duration.getTimeInMillis(startInstant);
	}

	/**
	 * One of the {@link javax.xml.datatype.DatatypeConstants} LESSER, EQUAL, GREATER or
	 * INDETERMINATE (for example for P1M against P30D).
	 */
	public int compare(DurationImpl other)
	{
		// A null other throws NullPointerException.
		return this.duration.compare(other.duration);
	}
}
