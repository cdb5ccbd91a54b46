package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Provides the identifier of a sequence number.
 */
public interface ISequenceNumberIdentifier
{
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
