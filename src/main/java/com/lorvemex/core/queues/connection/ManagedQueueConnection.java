/*
 * Connection for managed queues whose open and close only toggle the closed flag inherited from
 * BaseQueueConnection, so getSession succeeds only between open and close.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.processConnections.IQueueProviderEndpointReference;
import com.lorvemex.core.queues.QueueException;

public class ManagedQueueConnection 
	extends BaseQueueConnection
	implements IQueueConnection {

	public ManagedQueueConnection(String clientId, IQueueProviderEndpointReference reference) {
		super(clientId, reference);
	}
	
	@Override
	public void open() throws QueueException {
		super.open();
	}
	
	@Override
	public void close() throws QueueException {
		super.close();
	}

	@Override
	protected IQueueSession createSession() throws QueueException {
		// Called by getSession only while open; each call returns a fresh session rather than a
		// shared one.
		return new ManagedQueueSession();
	}
}
