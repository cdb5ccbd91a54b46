/*
 * Declares the server contract for reserving sequence numbers by key, with an overload that also
 * takes a lower bound.
 */
package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

public interface ISequenceNumberServer extends
		IServer<ISequenceNumberKey, ISequenceNumber>
{
	public ISequenceNumber getNext(ISequenceNumberKey key) throws DatabaseException;
	
	public ISequenceNumber getNext(ISequenceNumberKey key, long minimum) throws DatabaseException;	
}
