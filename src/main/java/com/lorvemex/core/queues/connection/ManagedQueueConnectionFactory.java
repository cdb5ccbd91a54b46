/*
 * Factory for the managed queue provider: createConnection wraps the client id and endpoint
 * reference in a new ManagedQueueConnection, which starts closed because BaseQueueConnection
 * initialises its flag to true, so callers must call open before asking it for sessions.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.processConnections.IQueueProviderEndpointReference;
import com.lorvemex.core.queues.QueueException;

public class ManagedQueueConnectionFactory
	implements IQueueConnectionFactory {

	/* (non-Javadoc)
	 * @see com.lorvemex.core.queues.connection.IQueueConnectionFactory#createConnection(java.lang.String, com.lorvemex.core.processConnections.IQueueProviderEndpointReference)
	 */
	@Override
	public IQueueConnection createConnection(
			String clientId, IQueueProviderEndpointReference endpointReference)
					throws QueueException {

		return new ManagedQueueConnection(clientId, endpointReference);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.queues.connection.IQueueConnectionFactory#createManagementBean()
	 */
	@Override
	public IQueueConnectionManagementBean createManagementBean()
			throws QueueException {

		// No management bean is offered for this provider, so callers of createManagementBean must
		// handle null.
		return null;
	}

}
