package com.lorvemex.core.queues;

/**
 * Interface for queue writers which require a response writer to return a response to the writer.
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IRequestResponseQueueWriter<K> extends IQueueWriter<K>  
{
	/**
	 * Sets the queue response writer for this writer.  The writer will have the ID
	 * set such that it can linked back to the correct manager on the manager side of the 
	 * queue.
	 * @param responseWriter The response queue writer
	 * @throws QueueException 
	 */
	public void setResponseWriter(IQueueWriter<K> responseWriter) throws QueueException;
	
	/**
	 * Get the number of reader associated with this writer
	 * @return number of readers
	 * @throws QueueException 
	 */
	public int getNumberReaders() throws QueueException;

}
