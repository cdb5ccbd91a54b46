package com.lorvemex.core.sequenceNumber.missing;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberKey;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

import java.util.Date;
import java.util.List;

/**
 * Handles low-level persistence of MissingSequenceNumberRange entities. 
 */
public interface IMissingSequenceNumberRangeServer extends IServer<IMissingSequenceNumberRangeKey, IMissingSequenceNumberRange>, IPurgeableServer 
{
	/**
	 * Seven days, exposed as a constant for implementations and callers to share.
	 */
	public static final int DEFAULT_MISSING_DAYS = 7;
	
	/**
	 * Checks if a missing sequence number range already exists that covers the candidate 
	 * sequence number.
	 * <p>
	 * @param sequenceKey The key of the candidate sequence number.
	 * @param sequenceNumber The candidate sequence number.
	 * <p>
	 * @return The existing range, or null if no range found.
	 */
	IMissingSequenceNumberRange checkRangeExists( ISequenceNumberKey sequenceKey, long sequenceNumber ) throws DatabaseException;

	/**
	 * Updates the given missing sequence number range.
	 * <p>
	 * @param sequenceNumberRange The range to update.
	 * <p>
	 * @throws DatabaseException If the update fails.
	 */
	void updateRange( IMissingSequenceNumberRange sequenceNumberRange ) throws DatabaseException;	
	
	/**
	 * The calendarDay here is a java.util.Date, whereas range keys hold a LocalDate. The result is
	 * typed as general sequence number ranges rather than missing ranges.
	 */
	List< ISequenceNumberRange > listMissingSequenceNumberRanges( String source, String sourceApplication, String topic, Date calendarDay ) throws DatabaseException;
}
