package com.lorvemex.core.queues;

/**
 * Defines a basic request response queue, for queues that wish to extend this behaviour.
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IRequestResponseQueue<K> extends IQueue<K>
{
	/**
	 * Gets the response writer to write a response to the reader 
	 * @param requestId The request ID of the reader to get the writer for.
	 * @return The writer for the response
	 * @throws QueueException 
	 */
	public IQueueWriter<K> getResponseWriter(String requestId) throws QueueException; 
	
}
