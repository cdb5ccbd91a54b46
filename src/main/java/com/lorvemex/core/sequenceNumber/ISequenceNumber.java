package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Represents an number generator that can be used from any server to reserve
 * unique number(s) from any number of sources.
 */
public interface ISequenceNumber extends ISequenceNumberIdentifier,
		IKeyedEntity<ISequenceNumberKey>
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
	 * @param nextSequenceNumber
	 *            the nextSequenceNumber to set
	 * @throws PropertyValidationException
	 */
	public void setNextSequenceNumber(long nextSequenceNumber) throws PropertyValidationException;

	/**
	 * @return the nextSequenceNumber
	 */
	public long getNextSequenceNumber();

}
