/*
 * Contract for a missing sequence number range: a range keyed by IMissingSequenceNumberRangeKey
 * that also carries a last-updated timestamp and a MissingSequenceNumberStatus.
 */
package com.lorvemex.core.sequenceNumber.missing;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;

import java.util.Date;

public interface IMissingSequenceNumberRange extends ISequenceNumberRange<IMissingSequenceNumberRangeKey>, ITimestampedEntity
{
	@Override
	void setLastUpdated( Date lastUpdated ) throws PropertyValidationException;
	
	@Override
	Date getLastUpdated();
	
	void setStatus( MissingSequenceNumberStatus status ) throws PropertyValidationException;
	
	MissingSequenceNumberStatus getStatus();
}
