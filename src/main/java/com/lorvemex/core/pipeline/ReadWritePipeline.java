package com.lorvemex.core.pipeline;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.ListeningToPollingQueueReaderAdaptor;
import com.lorvemex.core.queues.QueueException;

/**
 *  This is a pipeline which can write data into it and read 
 *  the output. The input is always on the front of the pipe,
 *  the end is always on the back. There is no winding.
 */
public class ReadWritePipeline extends LinearPipeline implements IReadWritePipeline {

	/**
	 * Queue to write data
	 */
	private IQueueWriter pipelineInput = null;
	
	
	/**
	 * More visible way to connect to the data.
	 */
	private ListeningToPollingQueueReaderAdaptor outputQueue = new ListeningToPollingQueueReaderAdaptor();
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.LinearPipeline#setInputQueue(com.lorvemex.core.queues.IQueueReader)
	 */
	@Override
	public void setInputQueue(IQueueReader inputQueueReader) throws PipelineException {
		// Runs the linear logic first so getOutputQueue reflects the new input when no process
		// exists.
		super.setInputQueue(inputQueueReader);

		//Listen to the output queue if there are no processes
		IPipelineProcess firstProcess = getFirstProcess();
		// With processes present the output listener is already attached to the tail, so adding
		// again would duplicate it.
		if(firstProcess == null) {
			try {
				outputQueue.addReader(getOutputQueue());
			} catch (QueueException e) {
				throw new PipelineException(e, PipelineException.COULD_NOT_ADD_READ_LISTENER, "Could not add a listener for the output");
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IReadWritePipeline#setInputQueue(com.lorvemex.core.queues.IQueueWriter, com.lorvemex.core.queues.IQueueReader)
	 */
	@Override
	public void setInputQueue(	IQueueWriter inputQueueWriter,
								IQueueReader inputQueueReader) throws PipelineException {
		//The write queue is checked at writing time.
		
		pipelineInput = inputQueueWriter;
		//Pass on the queue reader
		setInputQueue(inputQueueReader);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IReadWritePipeline#write(java.lang.Object)
	 */
	@Override
	public void write(Object object) throws PipelineException {
		writeToInput(object);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IReadWritePipeline#read()
	 */
	@Override
	public Object read() throws PipelineException {
		try {
			return outputQueue.read();
		} catch (QueueException e) {
			throw new PipelineException(e, PipelineException.COULD_NOT_READ, "Could not read data"); 
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IReadWritePipeline#readWait()
	 */
	@Override
	public Object readWait() throws PipelineException, 
									InterruptedException {
		try {
			return outputQueue.readWait();
		} catch (QueueException e) {
			throw new PipelineException(e, PipelineException.COULD_NOT_READ, "Could not read data"); 
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IReadWritePipeline#readWait(int)
	 */
	@Override
	public Object readWait(	int waitTimeMillis) throws 	PipelineException, 
														InterruptedException {
		try {
			return outputQueue.readWait(waitTimeMillis);
		} catch (QueueException e) {
			throw new PipelineException(e, PipelineException.COULD_NOT_READ, "Could not read data"); 
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.LinearPipeline#connectNewProcess(com.lorvemex.core.pipeline.IPipelineProcess, com.lorvemex.core.queues.IQueueWriter, com.lorvemex.core.queues.IQueueReader)
	 */
	@Override
	protected void connectNewProcess(	IPipelineProcess process,
										IQueueWriter processOutputQueueWriter,
										IQueueReader processOutputQueueReader) throws PipelineException {
		//Confirm the pipeline input has been set
		if(pipelineInput == null) {
			throw new PipelineException(PipelineException.NO_QUEUE, "No Inpout Queue");
		}
		
		//Remove the listener
		try {
			// The adaptor stops listening to the old tail before it changes, otherwise data would
			// still arrive from an intermediate queue.
			outputQueue.removeReader(getOutputQueue());
		} catch (QueueException e) {
			throw new PipelineException(e, PipelineException.COULD_NOT_REMOVE_READ_LISTENER, "Could not disconnect exsiting queues");
		}
		
		//Add the process
		super.connectNewProcess(process, processOutputQueueWriter, processOutputQueueReader);
		
		//Add new listener
		try {
			// The adaptor then listens to the new tail produced by the superclass.
			outputQueue.addReader(getOutputQueue());
		} catch (QueueException e) {
			throw new PipelineException(e, PipelineException.COULD_NOT_ADD_READ_LISTENER, "Could not add new listener");
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.LinearPipeline#disconnectExistingProcess(com.lorvemex.core.pipeline.IPipelineProcess)
	 */
	@Override
	protected boolean disconnectExistingProcess(IPipelineProcess process) throws PipelineException {
		boolean removed = false;
		// Captured before the superclass call, since removal changes what getLastProcess returns.
		boolean isLastProcess = (process == getLastProcess());
		
		// Only removing the tail changes the output queue, so only then must the listener be
		// moved.
		if(isLastProcess) {
			//Need to switch listener off
			try {
				outputQueue.removeReader(getOutputQueue());
			} catch (QueueException e) {
				throw new PipelineException(e, PipelineException.COULD_NOT_REMOVE_READ_LISTENER, "Could not remove existing listener");
			}
		}
		
		//Now do the actual disconnect
		removed = super.disconnectExistingProcess(process);
		
		//Reconnect and come online.
		if(removed && isLastProcess) {
			try {
				// After removing the tail the output is the removed process input, so the adaptor
				// listens there.
				outputQueue.addReader(getOutputQueue());
			} catch (QueueException e) {
				throw new PipelineException(e, PipelineException.COULD_NOT_ADD_READ_LISTENER, "Could not add new listener");
			}
		}
		
		return removed;
	}

	/**
	 * @param object Object to write to the pipeline input
	 * 
	 * @throws PipelineException If there are errors.
	 */
	public void writeToInput(Object object) throws PipelineException {
		//Need to have an input queue
		if(pipelineInput != null) {
			try {
				pipelineInput.write(object);
				
			} catch (QueueException e) {
				throw new PipelineException(e, PipelineException.COULD_NOT_WRITE, "Could not write to the pipeline queue");
			}
		} else {
			throw new PipelineException(PipelineException.NO_QUEUE, "No pipeline queue to write to");
		}
	}

}
