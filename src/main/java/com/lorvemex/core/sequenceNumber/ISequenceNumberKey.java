package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Represents the identifier of a sequence number record.
 */
public interface ISequenceNumberKey extends IEntityKey
{
	/** The property name for field source */
	public static final String PROPERTY_SOURCE = "source";
	
	/** The property name for field sourceApplication */
	public static final String PROPERTY_SOURCE_APPLICATION = "sourceApplication";
	
	/** The property name for field topic */
	public static final String PROPERTY_TOPIC = "topic";

	/** The property name for field nextSequenceNumber */
	public static final String PROPERTY_NEXT_SEQUENCE_NUMBER = "nextSequenceNumber";
	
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

}
