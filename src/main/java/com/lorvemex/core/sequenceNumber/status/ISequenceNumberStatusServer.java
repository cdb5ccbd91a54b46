package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.servers.IServer;

/**
 * The server that manages sequence number status
 * 
 * 
 */
public interface ISequenceNumberStatusServer extends IServer<ISequenceNumberStatusKey, ISequenceNumberStatus> {
	// Marker interface
}
