/*
 * Key contract for missing ranges, which redeclares the inherited start accessors and adds no
 * members, so start stays a primitive long.
 */
package com.lorvemex.core.sequenceNumber.missing;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRangeKey;

public interface IMissingSequenceNumberRangeKey extends ISequenceNumberRangeKey 
{
	@Override
	public abstract long getStart();

	@Override
	public abstract void setStart(long start) throws PropertyValidationException;
}
