package com.lorvemex.core.queues;

/**
 * Interface all queue writers must implement
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IQueueWriter<K> 
{
	/**
	 * Get the unique queue id that this writer is connected to.
	 * @return The queue id
	 * @throws QueueException 
	 */
	public String getQueueID() throws QueueException;
	
	/**
	 * Get the writer id of the writer.
	 * @return The unique writer Id
	 * @throws QueueException 
	 */
	public String getQueueWriterID() throws QueueException;
	
	/**
	 * Get the queue name.
	 * @return The queue name
	 * @throws QueueException
	 */
	public String getQueueName() throws QueueException;
	
	/**
	 * Get current status of the queue.
	 * @return The writer status
	 * @throws QueueException 
	 */
	public IQueue.Status getQueueStatus() throws QueueException;
	
	/**
	 * Writes data to the next queue.
	 * @param data The data to write
	 * @throws QueueException
	 */
	public void write(K data) throws QueueException;
	
	/**
	 * Writes an array of data to the queue.
	 * @param data The array of data to write
	 * @throws QueueException
	 */
	public void write(K[] data) throws QueueException;
	
	/**
	 * Get the size of the queue.
	 * @return The number of queued items.
	 * @throws QueueException
	 */
	public int getNumberQueuedItems() throws QueueException;
	
	/** 
	 * Closes the connection to the queue. This should not destroy the queue.
	 * @throws QueueException
	 */
	public void close() throws QueueException;
}
