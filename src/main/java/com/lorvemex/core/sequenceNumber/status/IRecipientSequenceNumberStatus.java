package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberIdentifier;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;

import java.util.Date;
import java.util.List;

/**
 * The latest state of issued sequence numbers for a recipient. Note that the recipient/source/sourceApplication
 * triad uniquely define a Senders configuration for the recipient. <br>
 * 
 * 
 */
public interface IRecipientSequenceNumberStatus extends ISequenceNumberIdentifier, IKeyedEntity<IRecipientSequenceNumberStatusKey> {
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
     * id
     */
    public static final String PROPERTY_ID = "id";

	/**
	 * Sets the name identifying the recipient. It is one of the four key parts with source,
	 * sourceApplication and topic, so changing it on a stored status addresses a different record.
	 */
	public void setRecipient(String recipient) throws PropertyValidationException;
	/**
	 * @return a name which identifies a recipient
	 */
	public String getRecipient();
	/**
	 * @param latestReceived the last sequence number received from the recipient
	 */
	public void setLatestReceived(long latestReceived) throws PropertyValidationException;
	/**
	 * @return the last sequence number received from the recipient
	 */
	public long getLatestReceived();
	/**
	 * Sets the first sequence number received from the recipient
	 * @param firstReceived first sequence number received from the recipient
	 */
	public void setFirstReceived(long firstReceived);
	/**
	 * @return the first sequence number received from the recipient
	 */
	public long getFirstReceived();

	/**
	 * @param missing A list of sequence number ranges which are missing. Its string representation
	 * returned by getMissings is limited to a maximum length.
	 */
	public void setMissingList(List<ISequenceNumberRange> missing) throws PropertyValidationException;
	/**
	 * @return A list of sequence number ranges which are missing. This list of missing sequence
	 * numbers will not be filtered, even if the string representation is beyond the maximum assumed.
	 */
	public List<ISequenceNumberRange> getMissingList();

	/**
	 * @return A comma separated string of missing sequence numbers, where ranges are written lowest
	 * to highest separated by a '-' and single values stand alone.
	 */
	public String getMissings();
	
	/**
	 * When connectivity to a recipient is active, this records the last time it connected
	 * @return the last time the recipient connected
	 */
	public Date getLastCommunication();
	
	/**
	 * Sets the last communication time for the recipient
	 * @param updateDateTime the time to set to
	 */
	public void setLastCommunication(Date updateDateTime);
}
