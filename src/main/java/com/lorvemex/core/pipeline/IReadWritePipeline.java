package com.lorvemex.core.pipeline;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

/**
 * 	This interface extends the basic pipeline interface with 
 *  the ability to write to and read from the pipeline. 
 *  
 */
public interface IReadWritePipeline extends ILinearPipeline{
	/**
	 * Adds a starting queue to the pipeline. This queue will feed the first
	 * process and will be the primary input to the system
	 * 
	 * @param inputQueueWriter The queue to write to
	 * @param inputQueueReader The queue that the pipeline actually accesses
	 * 
	 * @throws PipelineException raised in the event of error
	 */
	public void setInputQueue(	IQueueWriter inputQueueWriter,
								IQueueReader inputQueueReader) throws PipelineException; 

	/**
	 * No checking is done on the object written to the queue.
	 * 
	 * @param object The object to write to the pipeline.
	 * 
	 * @throws PipelineException raised in the event of error
	 */
	public void write(	Object object) throws PipelineException;
	
	/**
	 * Read an object. No concept of wait so will return immediately.
	 * 
	 * @return The next object in the queue.
	 * 
	 * @throws PipelineException raised in the event of error
	 */
	public Object read() throws PipelineException;

	/**
	 * Read from the pipeline, suspend thread until an object is available.
	 *
	 * 
	 * @return	The read object.
	 * 
	 * @throws PipelineException raised in the event of error
	 * @throws InterruptedException raised in the event of thread interruption
	 */
	public Object readWait() throws PipelineException, InterruptedException;

	/**
	 * Read from the pipeline, wait a specified number of milliseconds.
	 * 
	 * @param waitTimeMillis Time to wait before giving up in milliseconds
	 * 
	 * @return	null if nothing is received. Do not assume that this means
	 * 			the channel is shut down.
	 * 
	 * @throws PipelineException raised in the event of error
	 * @throws InterruptedException raised in the event of thread interruption
	 */
	public Object readWait(	int waitTimeMillis) throws PipelineException, InterruptedException;

}
