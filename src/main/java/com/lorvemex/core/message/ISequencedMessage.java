package com.lorvemex.core.message;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A message carrying a sequence number, source, source application and topic.
 */
public interface ISequencedMessage extends IMessage {

	/**
	 * Property for the sequence number of the message
	 */
	public static final String PROPERTY_SEQUENCE_NUMBER = "sequenceNumber";
	/**
	 * Property for the source of the message
	 */
	public static final String PROPERTY_SOURCE = "source";
	/**
	 * Property for the source application of the message
	 */
	public static final String PROPERTY_SOURCE_APPLICATION = "sourceApplication";
	/**
	 * Property for the topic of the message
	 */
	public static final String PROPERTY_TOPIC = "topic";

	/**
	 * Sets the sequence number of the message.
	 *
	 * @param sequenceNumber
	 * @throws PropertyValidationException
	 */
	public void setSequenceNumber(long sequenceNumber) throws PropertyValidationException;

	/**
	 * Gets the sequence number of the message.
	 *
	 * @return
	 */
	public long getSequenceNumber();

	/**
	 * Sets the source of the message.
	 *
	 * @param source
	 * @throws PropertyValidationException
	 */
	public void setSource(String source) throws PropertyValidationException;

	/**
	 * Gets the source of the message.
	 */
	public String getSource();

	/**
	 * Sets the source application of the message.
	 *
	 * @param sourceApplication
	 * @throws PropertyValidationException
	 */
	public void setSourceApplication(String sourceApplication) throws PropertyValidationException;

	/**
	 * Gets the source application of the message.
	 *
	 * @return
	 */
	public String getSourceApplication();

	/**
	 * Sets the topic of the message.
	 *
	 * @param topic
	 * @throws PropertyValidationException
	 */
	public void setTopic(String topic) throws PropertyValidationException;

	/**
	 * Gets the topic of the message.
	 *
	 * @return
	 */
	public String getTopic();
}
