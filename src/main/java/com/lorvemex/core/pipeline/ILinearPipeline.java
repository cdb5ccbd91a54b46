package com.lorvemex.core.pipeline;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

/**
 *  This interface is for the implementation of a pipeline of commands.
 *  There is no winding or branching in this version. The connections between 
 *  processes are queues, normally the output of one queue is the input to the
 *  next. However, you may attach multiple listener processes to a single
 *  queue. Process input and output queues are defined in the Pipeline, but
 *  the queue implementation is supplied as part of the command connections. 
 *  
 */
public interface ILinearPipeline extends IPipeline {
	/**
	 * Adds a starting queue to the pipeline. This queue will feed the first
	 * process and will be the primary input to the system
	 * 
	 * @param inputQueueReader Sets the queue
	 * 
	 * @throws PipelineException raised in the event of error
	 */
	public void setInputQueue(IQueueReader inputQueueReader) throws PipelineException;
	
	/**
	 * Connects a process into the pipeline.
	 * 
	 * @param process The process to connect at the end of the current pipe
	 * @param processOutputQueueWriter The process output
	 * @param processOutputQueueReader The next command input
	 * 
	 * @throws PipelineException raised in the event of error 
	 */
	public void connectProcess(	IPipelineProcess process, 
								IQueueWriter processOutputQueueWriter,
								IQueueReader processOutputQueueReader) 
																		throws PipelineException;
	
	/**
	 * Removes the process from the pipeline. 
	 * 
	 * @param process The process to remove.
	 * @return true if removed successfully
	 * 
	 * @throws PipelineException raised in the event of error
	 */
	public boolean disconnectProcess(	IPipelineProcess process) throws PipelineException;
	
	/**
	 * The final output queue reader, you can add multiple listeners to this
	 * for further processing.
	 * 
	 * @return the outputQueue
	 */
	public IQueueReader getOutputQueue();
	
	/**
	 * @return The first process
	 */
	public IPipelineProcess getFirstProcess();
	
	/**
	 * @return The last process
	 */
	public IPipelineProcess getLastProcess();
}
