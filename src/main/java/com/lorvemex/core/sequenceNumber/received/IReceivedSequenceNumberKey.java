/*
 * Defines the key that identifies a received sequence number by four parts: source, source
 * application, topic and the number itself. Each setter may fail with PropertyValidationException.
 */
package com.lorvemex.core.sequenceNumber.received;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IReceivedSequenceNumberKey extends IEntityKey
{
	/**
	 * These names match the same-named constants in IReceivedSequenceNumber, so both interfaces
	 * refer to one property by one string.
	 */
	public static final String PROPERTY_SOURCE = "source";
	public static final String PROPERTY_SOURCE_APPLICATION = "sourceApplication";
	public static final String PROPERTY_TOPIC = "topic";
	public static final String PROPERTY_SEQUENCE_NUMBER = "sequenceNumber";

	void setSource(String source) throws PropertyValidationException;

	String getSource();

	void setSourceApplication(String sourceApplication) throws PropertyValidationException;

	String getSourceApplication();

	void setSequenceNumber(long sequenceNumber) throws PropertyValidationException;

	long getSequenceNumber();

	void setTopic(String topic) throws PropertyValidationException;

	String getTopic();
}
