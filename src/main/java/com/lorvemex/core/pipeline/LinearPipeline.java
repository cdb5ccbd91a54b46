package com.lorvemex.core.pipeline;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

/**
 *  This class implements a linear pipeline.
 *  
 *  It extends Pipeline.
 *  
 *  This version does not allow branching, only adding a connection at the end
 *  of an existing pipeline.
 *  
 */
public class LinearPipeline extends Pipeline implements ILinearPipeline {

	/**
	 * This is the final output of the pipeline. If only one process, then this
	 * is the output of that process. 
	 */
	private IQueueReader pipelineOutput = null;
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.ILinearPipeline#setInputQueue(com.lorvemex.core.queues.IQueueReader)
	 */
	@Override
	public void setInputQueue(IQueueReader inputQueueReader) throws PipelineException{
		// With no processes yet the input queue itself becomes the pipeline output, so a later
		// connectProcess chains onto it.
		IPipelineProcess firstProcess = getFirstProcess();
		
		if(firstProcess == null) {
			pipelineOutput = inputQueueReader;
		} else {
			try {
				// Once processes exist, the reader is attached as an extra input of the first
				// process and the output stays unchanged.
				firstProcess.addInputQueue(inputQueueReader);
			} catch (ApplicationProcessException e) {
				throw new PipelineException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.ILinearPipeline#connectProcess(com.lorvemex.core.pipeline.IPipelineProcess, com.lorvemex.core.queues.IQueueWriter, com.lorvemex.core.queues.IQueueReader)
	 */
	@Override
	public void connectProcess(	IPipelineProcess process, 
								IQueueWriter processOutputQueueWriter,
								IQueueReader processOutputQueueReader) 
																throws PipelineException {
		connectNewProcess(process, processOutputQueueWriter, processOutputQueueReader);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.ILinearPipeline#disconnectProcess(com.lorvemex.core.pipeline.IPipelineProcess)
	 */
	@Override
	public boolean disconnectProcess(IPipelineProcess process) throws PipelineException {
		return disconnectExistingProcess(process);
	}

	/**
	 * @return the output queue for the end of the pipeline
	 */
	@Override
	public IQueueReader getOutputQueue() {
		return pipelineOutput;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.Pipeline#getFirstProcess()
	 */
	@Override
	public IPipelineProcess getFirstProcess() {

		return super.getFirstProcess();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.Pipeline#getLastProcess()
	 */
	@Override
	public IPipelineProcess getLastProcess() {

		return super.getLastProcess();
	}

	/**
	 * Handles the adding of a new process. This version is a basic linear pipeline.
	 * It does not permit processes to be added to the front or middle of a pipeline.
	 * 
	 * @param process Sets the new process
	 * @param processOutputQueueWriter The new process's output queue
	 * @param processOutputQueueReader The newly formed pipeline output
	 * 
	 * @throws PipelineException In the event of errors.
	 */
	protected void connectNewProcess(	IPipelineProcess process, 
										IQueueWriter processOutputQueueWriter, 
										IQueueReader processOutputQueueReader) throws PipelineException {
		//Can only add if there is a pipelineOutput already
		if(pipelineOutput == null) {
			// setInputQueue must have been called first, otherwise there is nothing to chain the
			// new process onto.
			throw new PipelineException(PipelineException.NO_QUEUE, "No queue to connect to");
		}
		
		//make sure we know about it
		addToProcesses(process);
		
		//Now, connect it up
		try {
			// The new process reads the current tail output, and its own output reader then
			// becomes the new tail.
			process.addInputQueue(pipelineOutput);
			// A null writer leaves the process without an output queue while the reader still
			// becomes the pipeline output.
			if(processOutputQueueWriter != null) {
				process.addOutputQueue(processOutputQueueWriter);
			}
		} catch (ApplicationProcessException e) {
			throw new PipelineException(e);
		}
		
		//now we have a new pipeline output
		pipelineOutput = processOutputQueueReader;
	}
    
    /**
     * Disconnects a process. This is the simple version, the process is only
     * removed if it has a following process or is the last process.
     * 
     * @param process The process to remove
     * 
     * @return true if the process is removed
     * 
     * @throws PipelineException In the event of errors
     */
    protected boolean disconnectExistingProcess(IPipelineProcess process) 
    																		throws PipelineException {
    	boolean removed = false;
        
        try {
        	//Get the input queue
        	IQueueReader reader = process.getInputQueuesIterator().next();
        	if(reader != null) {
        		process.removeInputQueue(reader);
        	}
        	
        	//get the output queue
        	IQueueWriter writer = process.getOutputQueuesIterator().hasNext()
        			? process.getOutputQueuesIterator().next() : null;
        	if(writer != null) {
        		process.removeOutputQueue(writer);
        	}
        	
        	//May not have any queues connected
        	if(reader != null) {
        		// With no input queue the process is never removed and false is returned.
        		IPipelineProcess nextProcess = getNextProcess(process);
        		if(nextProcess != null) {
        			//Not the last process, so connect next process to front of this process input
                	//Simplest way to do this - remove the actual process from the list
        			removed = removeFromProcesses(process);
        			
        			//Connect the reader to the next process as its new input queue.
        			IQueueReader secondReader = nextProcess.getInputQueuesIterator().next();
        			if(secondReader != null) {
        				nextProcess.removeInputQueue(secondReader);
        			}
        			// The next process now reads straight from the removed process input, bridging
        			// the gap.
        			nextProcess.addInputQueue(reader);
        		} else if(process == getLastProcess()) {
        			//Last process, so set the parent output to this process input if there is one
        			removed = removeFromProcesses(process);
        			
        			//Since there is no next process, we use the reader
        			//as the pipeline output.
        			pipelineOutput = reader;
        		}
        	}
        	return removed;
        } catch (ApplicationProcessException e) {
        	throw new PipelineException(e);
        }
    }
}
