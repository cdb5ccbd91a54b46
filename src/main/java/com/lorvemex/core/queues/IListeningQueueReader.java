package com.lorvemex.core.queues;

/**
 * Interface for queue readers which communicate with listeners (events are sent as data is
 * added to the queue).
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IListeningQueueReader<K> extends IQueueReader<K>  
{
	
	/**
	 * Add a queue reader listener.
	 * @param listener The IQueueReaderListerner to add
	 * @return The id of the newly added listener
	 * @throws QueueException 
	 */
	public String addListener(IQueueReaderListener<K> listener) throws QueueException;
	
	/**
	 * Remove the queue reader listener.
	 * @param listenerId Id of the listener to remove
	 * @return true if listener was removed successfully, false otherwise
	 * @throws QueueException 
	 */
	public boolean removeListener(String listenerId) throws QueueException;
	
	/**
	 * Removes all the listeners.
	 * @throws QueueException 
	 */
	public void removeAllListeners() throws QueueException;
	
	/**
	 * Get the number of queue reader listeners.
	 * @return the number of listeners.
	 */
	public int getNumberListeners() throws QueueException;

}
