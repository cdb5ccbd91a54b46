package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberIdentifier;

/**
 * The latest issued sequence number for sender. The sender is the source, sourceApplication pair.<br>
 * 
 * 
 */
public interface ISequenceNumberStatus extends ISequenceNumberIdentifier, IKeyedEntity<ISequenceNumberStatusKey> {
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
	 * @param value latest issued sequence number
	 */
	public void setLatestIssued(long value) throws PropertyValidationException;
	/**
	 * @return latest issued sequence number
	 */
	public long getLatestIssued();
}
