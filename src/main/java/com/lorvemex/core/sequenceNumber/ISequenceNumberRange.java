package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A reserved block of sequence numbers from start to end for one source, application and topic;
 * the key type is generic so callers can supply their own key class.
 */
public interface ISequenceNumberRange<K extends ISequenceNumberRangeKey> extends IKeyedEntity<K>, ISequenceNumberIdentifier
{
	/**
	 * @param start
	 *            the start to set
	 * @throws PropertyValidationException
	 */
	public void setStart(long start) throws PropertyValidationException;

	/**
	 * @return the start
	 */
	public long getStart();

	/**
	 * @param end
	 *            the end to set
	 * @throws PropertyValidationException
	 */
	public void setEnd(long end) throws PropertyValidationException;

	/**
	 * @return the end
	 */
	public long getEnd();
}
