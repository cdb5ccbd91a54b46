package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Identifies a range by source, application, topic and its start, plus a calendar day, so one
 * sequence can hold many ranges.
 */
public interface ISequenceNumberRangeKey extends IEntityKey
{
	/** The property name for field source */
	public static final String PROPERTY_SOURCE = "source";
	
	/** The property name for field sourceApplication */
	public static final String PROPERTY_SOURCE_APPLICATION = "sourceApplication";
	
	/** The property name for field topic */
	public static final String PROPERTY_TOPIC = "topic";

	/** The property name for field start */
	public static final String PROPERTY_START = "start";

	/** The property name for field calendarDay */
	public static final String PROPERTY_CALENDAR_DAY = "calendarDay";

	/**
	 * @param source
	 *            the source to set
	 * @throws PropertyValidationException
	 */
	public void setSource(String source) throws PropertyValidationException;

	/**
	 * @return the source
	 */
	public String getSource();

	/**
	 * @param sourceApplication
	 *            the sourceApplication to set
	 * @throws PropertyValidationException
	 */
	public void setSourceApplication(String sourceApplication)
			throws PropertyValidationException;

	/**
	 * @return the sourceApplication
	 */
	public String getSourceApplication();

	/**
	 * @param topic
	 *            the topic to set
	 * @throws PropertyValidationException
	 */
	public void setTopic(String topic) throws PropertyValidationException;

	/**
	 * @return the topic
	 */
	public String getTopic();

	/**
	 * @param start
	 *            the start to set
	 * @throws PropertyValidationException
	 */
	public void setStart(long start) throws PropertyValidationException;

	/**
	 * @return the start
	 */
	public long getStart();

    /**
     * Gets the calendar day of this record.
     *
     * @return calendar day of this record
     */
    public LocalDate getCalendarDay();

    /**
     * Sets the calendar day of this record.
     *
     * @param calendarDay
     * 		calendar day of this record
     */
    public void setCalendarDay(LocalDate calendarDay);
}
