package com.lorvemex.core.queues;

/**
 * Interface for queue readers which create response writers.
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IRequestResponseQueueReader<K> extends IListeningQueueReader<K>  
{	
	/**
	 * Gets a response queue writer for this reader.  The writer will have the ID
	 * set such that it can linked back to the correct reader on the writing side of the 
	 * queue.
	 * @return The response queue writer
	 * @throws QueueException 
	 */
	public IQueueWriter<K> getResponseWriter(String writerId) throws QueueException;
	
	/**
	 * Get the number of response writes associated with this reader
	 * @return number of response writers
	 * @throws QueueException 
	 */
	public int getNumberWriters() throws QueueException;

}
