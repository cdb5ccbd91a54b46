package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A key to access sequence number status
 * 
 * 
 */
public interface ISequenceNumberStatusKey extends IEntityKey {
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
	 * @param source source name
	 * @throws PropertyValidationException validation exception
	 */
	public void setSource(String source) throws PropertyValidationException;
	
	/**
	 * @return the source system
	 */
	public String getSource();

	/**
	 * @param sourceApplication source application
	 * @throws PropertyValidationException validation exception
	 */
	public void setSourceApplication(String sourceApplication) throws PropertyValidationException;
	/**
	 * @return the source application
	 */
	public String getSourceApplication();
	
	/**
	 * @param topic topic of the message
	 * @throws PropertyValidationException validation exception
	 */
	public void setTopic(String topic) throws PropertyValidationException;
	
	/**
	 * @return the topic
	 */
	public String getTopic();
}
