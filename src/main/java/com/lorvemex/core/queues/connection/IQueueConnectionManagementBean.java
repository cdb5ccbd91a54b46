package com.lorvemex.core.queues.connection;

/**
 * A <code>IQueueConnectionManagementBean</code> interface defines operations
 * one can perform on an existing Queue Manager.  This will typically
 * provide routines to list queue readers associated with a particular
 * connection.
 * <p/>
 * Operations exposed by this interface are exposed by the following
 * connection providers:
 * <ul>
 * <li>Managed Queue (@see {@link QueueConnectionFactory}</li>
 * </ul>
 */
public interface IQueueConnectionManagementBean {

	/**
	 * List all readers (tagged by name and any associated client ids)
	 * against a given queue name.
	 * 
	 * @param queueName the name of the queue to check
	 * @return an array in the format [ name, clientId ]
	 */
	String[] getSubscribers(String queueName);
}
