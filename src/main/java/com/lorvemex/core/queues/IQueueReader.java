package com.lorvemex.core.queues;

/**
 * Interface all queue readers must implement
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IQueueReader<K> 
{
	/**
	 * Constant name for a queue reader; it is not referred to anywhere else in these interfaces.
	 */
	public static final String QUEUE_READER = "QueueReader";
	
	/**
	 * Get the unique queue id that this reader is connected to.
	 * @return The queue id
	 * @throws QueueException 
	 */
	public String getQueueID() throws QueueException;
	
	/**
	 * Get the reader id of the reader.
	 * @return The unique reader Id
	 * @throws QueueException 
	 */
	public String getQueueReaderID() throws QueueException;
	
	/**
	 * Get current status of the reader.
	 * @return The reader status
	 * @throws QueueException 
	 */
	public IQueue.Status getQueueStatus() throws QueueException;
	
	/** 
	 * Get the queue name.
	 * @return The queue name
	 * @throws QueueException
	 */
	public String getQueueName() throws QueueException;
	
	/**
	 * Get the size of the queue.
	 * @return The number of queued items.
	 * @throws QueueException
	 */
	public int getNumberQueuedItems() throws QueueException;
	
	/** 
	 * Closes the connection to the queue.  This should not destroy the queue.
	 * @throws QueueException
	 */
	public void close() throws QueueException;
}
