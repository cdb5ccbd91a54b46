package com.lorvemex.core.queues.connection;

import com.lorvemex.core.processConnections.IQueueProviderEndpointReference;
import com.lorvemex.core.queues.QueueException;

/**
 *
 * {@link IQueueConnectionFactory} implementations provide factory methods
 * for the creation of {@link IQueueConnection} objects using vanilla
 * Java (e.g. {@link ManagedQueueConnection}), JMS or other messaging 
 * systems as well as a management bean for that implementation of 
 * {@link IQueueConnection}. 
 * <p/>
 * 
 * @see QueueConnectionFactory
 */
public interface IQueueConnectionFactory {

	/**
	 * Create a new connection, parameterised to the specified
	 * endpoint reference.
	 *  
	 * @param clientId a <code>String</code> value
	 * @param endpointReference an <code>IQueueProviderEndpointReference</code> value
	 * @return an <code>IQueueConnection</code> value
	 * @throws QueueException 
	 */
	IQueueConnection createConnection(String clientId, IQueueProviderEndpointReference endpointReference) throws QueueException; 
	
	/**
	 * Create a management bean for the connected queue.  May return null
	 * if this system does not represent a queue level (e.g. a basic connection)
	 * The bean must subclasses an appropriately defined SPI, which shall be one of:
	 * <ul>
	 * <li>{@link IQueueConnectionManagementBean}
	 * </ul>  
	 * @return an instance of one of the specific Queue Connection management beans
	 * 
	 * @see {@link IQueueConnectionManagementBean}
	 * @throws QueueException 
	 */
	IQueueConnectionManagementBean createManagementBean() throws QueueException;
}
