/*
 * Declares the server operations for received sequence numbers on top of the generic keyed server
 * and purge support. It adds listing of missing ranges, lookup of an earlier number from the same
 * source, and per-key status updates. Every added operation can fail with DatabaseException.
 */
package com.lorvemex.core.sequenceNumber.received;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.sequenceNumber.ISequenceNumberKey;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

import java.util.List;

public interface IReceivedSequenceNumberServer extends IServer<IReceivedSequenceNumberKey, IReceivedSequenceNumber<IReceivedSequenceNumberKey>>, IPurgeableServer
{
	/**
	 * Returns ranges rather than single entities, so gaps come back as ISequenceNumberRange
	 * values.
	 */
	List<ISequenceNumberRange> listMissings(IListCriteria criteria) throws DatabaseException;

	/**
	 * Takes a generic sequence number key plus the current number as a separate argument; the
	 * result uses the raw entity type.
	 */
	IReceivedSequenceNumber getPreviousReceivedFromSource(ISequenceNumberKey key, long currentSequenceNumber) throws DatabaseException;

	/**
	 * A list of the last received sequence number for each combination of source, sourceApplication and topic.
	 */
	List<IKeyedListElement> listLastReceivedFromSource(IListCriteria criteria) throws DatabaseException;

	/**
	 * Changes only the status for the given key, without passing a whole entity.
	 */
	void setStatus(IReceivedSequenceNumberKey key, IReceivedSequenceNumber.Status status) throws DatabaseException;
}
