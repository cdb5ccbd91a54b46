package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

/**
 * The server that manages the entity serving the latest state of issued sequence numbers for a recipient.
 * 
 * 
 */
public interface IRecipientSequenceNumberStatusServer extends IServer<IRecipientSequenceNumberStatusKey, IRecipientSequenceNumberStatus>, IPurgeableServer {
	// Marker interface
}
