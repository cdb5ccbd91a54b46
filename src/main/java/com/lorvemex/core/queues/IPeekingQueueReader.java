package com.lorvemex.core.queues;

/**
 * Interface for queue readers which read without data removal.
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IPeekingQueueReader<K> extends IQueueReader<K>  
{
	
	/** 
	 * Peek at the next object in the queue without removing it.
	 * @return The next dequeued item, null if no items in queue.
	 * @throws QueueException
	 */
	public K peek() throws QueueException;
	
	/** 
	 * Wait for the next object to be queued and peek at it without removing it.
	 * @return The next enqueued item
	 * @throws QueueException 
	 * @throws InterruptedException 
	 */
	public K peekWait() throws QueueException, InterruptedException;
	
	/** 
	 * Wait for and peek at the next object without removing it with a specified timeout.
	 * @param timeout Milliseconds to wait for the next object to be queued, 0 = no timeout
	 * @return The next enqueued item
	 * @throws QueueException 
	 * @throws InterruptedException 
	 */
	public K peekWait(int timeout) throws QueueException, InterruptedException;
}
