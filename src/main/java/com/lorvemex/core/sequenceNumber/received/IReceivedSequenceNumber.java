/*
 * Declares the contract for a received sequence number entity, keyed by a type extending
 * IReceivedSequenceNumberKey. It adds a numeric id, a receipt date and a processing status to the
 * sequence number identity. Setters may reject values with PropertyValidationException.
 */
package com.lorvemex.core.sequenceNumber.received;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberIdentifier;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

public interface IReceivedSequenceNumber<K extends IReceivedSequenceNumberKey> extends ISequenceNumberIdentifier, IKeyedEntity<K>
{
	/**
	 * Property-name strings, presumably used to refer to these properties by name; the last four
	 * repeat the names in the key interface.
	 */
	public static final String PROPERTY_RECEIVED_SEQUENCE_NUMBER_ID = "receivedSequenceNumberId";
    public static final String PROPERTY_SOURCE = "source";
    public static final String PROPERTY_SOURCE_APPLICATION = "sourceApplication";
    public static final String PROPERTY_TOPIC = "topic";
	public static final String PROPERTY_SEQUENCE_NUMBER = "sequenceNumber";

	/**
	 * The enum keeps its own XML type name, so it serialises under the same namespace as the
	 * entity.
	 */
	@XmlType(name = "ReceivedSequenceNumberStatus", namespace = "http://www.lorvemex.com/core")
	public enum Status
	{
		/**
		 * ReceivedSequenceNumber starts every instance as NEW.
		 */
		NEW, PROCESSED
	}

	void setReceivedSequenceNumberId(long receivedSequenceNumberId) throws PropertyValidationException;

	long getReceivedSequenceNumberId();

	void setSequenceNumber(long sequenceNumber) throws PropertyValidationException;

	long getSequenceNumber();

	void setDateReceived(Date dateReceived) throws PropertyValidationException;

	Date getDateReceived();

	void setStatus(Status status) throws PropertyValidationException;

	Status getStatus();
}
