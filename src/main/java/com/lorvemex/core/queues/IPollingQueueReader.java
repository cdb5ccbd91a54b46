package com.lorvemex.core.queues;

/**
 * Polling Interface for queue readers which can retrieve batches of data.
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IPollingQueueReader<K> extends IQueueReader<K>  
{
	
	/** 
	 * Get an array of objects up to a maxiumum number. If fewer objects are available than the maximum, the array will simply be shorter.
	 * @param maximumSize The maximum number of objects to get
	 * @return An array of objects
	 * @throws QueueException 
	 */
	public Object[] readBatch(int maximumSize) throws QueueException;
	
	/** 
	 * Gets the next object from the queue, null if none available.
	 * @return The next dequeued item, null if no items in queue
	 * @throws QueueException 
	 */
	public K read() throws QueueException;
	
	/** 
	 * Wait for and get the next object.
	 * @return The next enqueued item
	 * @throws QueueException 
	 * @throws InterruptedException 
	 */
	public K readWait() throws QueueException, InterruptedException;
	
	/** 
	 * Wait for and get the next object.
	 * @param timeout Milliseconds to wait for the next object to be queued, 0 = no timeout
	 * @return The next enqueued item
	 * @throws QueueException 
	 * @throws InterruptedException 
	 */
	public K readWait(int timeout) throws QueueException, InterruptedException;
	
	/**
	 * Set the object to notify when data is available.  This will be notified to
	 * wake up anybody waiting on the queue.
	 * @param notify	The object to be notified on activity in the queue.
	 */
	public void setNotifyObject(Object notify) throws QueueException;
}
