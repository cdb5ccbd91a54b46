package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberIdentifier;

import java.util.Date;
import java.util.List;

/**
 * A message with a list of sender sequence number status updates<br>
 * 
 * 
 */
public interface ISequenceNumberStatusUpdateMessage extends IEntity {

	
	/**
	 * @param updateDateTime the time of the update
	 * @throws PropertyValidationException validation exception
	 */
	public void setUpdateDateTime(Date updateDateTime) throws PropertyValidationException;
	
	/**
	 * @return the time of the update
	 */
	public Date getUpdateDateTime();
	
	/**
	 * @param updates the sequence number status updates
	 * @throws PropertyValidationException validation exception
	 */
	public void setUpdates(List<ISequenceNumberIdentifier> updates) throws PropertyValidationException;
	
	/**
	 * @return the sequence number status updates
	 */
	public List<ISequenceNumberIdentifier> getUpdates();
}
