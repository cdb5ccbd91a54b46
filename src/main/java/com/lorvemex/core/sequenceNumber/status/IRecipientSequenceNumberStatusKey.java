package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A key to access recipient sequence number status
 * 
 * 
 */
public interface IRecipientSequenceNumberStatusKey extends IEntityKey {

	/**
	 * recipient
	 */
	public static final String PROPERTY_RECIPIENT = "recipient";
	/**
	 * source
	 */
	public static final String PROPERTY_SOURCE = "source";
	/**
	 * sourceApplication
	 */	
	public static final String PROPERTY_SOURCE_APPLICATION = "sourceApplication";
	/**
	 * topic
	 */
	public static final String PROPERTY_TOPIC = "topic";

	/**
	 * The recipient is the first key component. Together with source, sourceApplication and topic
	 * it picks out one status record.
	 */
	public void setRecipient(String recipient) throws PropertyValidationException;
	/**
	 * Returns the recipient as stored. Unlike getTopic in the implementing key, a null is not
	 * turned into an empty string here.
	 */
	public String getRecipient();

	/**
	 * @param source the source system
	 * @throws PropertyValidationException validation exception
	 */
	public void setSource(String source) throws PropertyValidationException;
	
	/**
	 * @return the source system
	 */
	public String getSource();

	/**
	 * Sets the source application, one of the four key parts. Implementations require between 1
	 * and 50 characters.
	 */
	public void setSourceApplication(String sourceApplication) throws PropertyValidationException;
	/**
	 * @return the source application
	 */
	public String getSourceApplication();
	
	/**
	 * @param topic the message topic
	 * @throws PropertyValidationException property validation
	 */
	public void setTopic(String topic) throws PropertyValidationException;
	
	/**
	 * @return the topic
	 */
	public String getTopic();
}
