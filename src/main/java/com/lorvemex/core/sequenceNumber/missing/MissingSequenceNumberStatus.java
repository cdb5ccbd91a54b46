package com.lorvemex.core.sequenceNumber.missing;

/**
 * Enumerator for the status of a MissingSequenceNumber
 *
 */
public enum MissingSequenceNumberStatus
{
	/** Sequence numbers within this range have not yet arrived */
	UNRESOLVED,

	/** The range has been resolved. */
	RESOLVED
}
