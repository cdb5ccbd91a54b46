package com.lorvemex.core.queues;

/**
 * IQueue extends this interface and also returns it from getQueueInformation. Callers that only
 * need the ID, name and status can therefore hold the smaller view. Every getter may throw
 * QueueException, so a remote or destroyed queue can fail even a plain lookup.
 */
public interface IQueueInformation 
{
	
	/**
	 * Get the id of the queue.
	 * @return The queue Id
	 * @throws QueueException
	 */
	public String getQueueID() throws QueueException;
	
	/**
	 * Get the name of the queue.
	 * @return The queue name
	 * @throws QueueException 
	 */
	public String getQueueName() throws QueueException;

	/**
	 * Get the current status of the queue.
	 * @return The queue status
	 * @throws QueueException 
	 */
	public IQueue.Status getQueueStatus() throws QueueException;
}
