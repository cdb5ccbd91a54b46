package com.lorvemex.core.pipeline;

import java.util.Iterator;
import java.util.Vector;

/**
 * 	This class provides the base functionality for the maintenance of a 
 * 	pipeline.
 *
 */
public abstract class Pipeline implements IPipeline {
	/**
	 * The name of the pipeline, may be "" if not assigned
	 */
	private String pipelineName = "";
	
	/**
	 * Vector holding a list of processes in the Pipeline. This
	 * list is not necessarily connected.
	 */
	private Vector<IPipelineProcess> processes = new Vector<IPipelineProcess>();
	
	
	/**
	 * @return the pipelineName
	 */
	@Override
	public String getPipelineName() {
		// Defaults to an empty string, never null unless set to null.
		return pipelineName;
	}

	/**
	 * @param pipelineName the pipelineName to set
	 */
	@Override
	public void setPipelineName(String pipelineName) {
		this.pipelineName = pipelineName;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IPipeline#addProcess(com.lorvemex.core.pipeline.IPipelineProcess)
	 */
	@Override
	public void addProcess(IPipelineProcess process) {
		processes.add(process);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.pipeline.IPipeline#removeProcess(com.lorvemex.core.pipeline.IPipelineProcess)
	 */
	@Override
	public boolean removeProcess(IPipelineProcess process) {
		// Removes only from the list and does no queue disconnection, unlike
		// disconnectExistingProcess.
		return processes.remove(process);
	}
	
	/**
	 * Get an iterator through the *current* processes. The choice of whether 
	 * processes are connected or not is at the implementation's discretion.
	 * 
	 * @return an iterator across the processes in the pipeline.
	 */
	@Override
	public Iterator<IPipelineProcess> getProcessesIterator() {
		return processes.iterator();
	}

	/**
	 * Adds a process to the end of the list of processes.
	 * 
	 * @param process The new process
	 * 
	 * @throws PipelineException In the event of errors.
	 */
	protected void addToProcesses(	IPipelineProcess process) throws PipelineException {
		// Appends to the end, so insertion order is pipeline order for next, previous, first and
		// last.
		processes.add(process);
	}
    
    /**
     * Removes a process from the list of processes.
     * 
     * @param process The process to remove
     * 
     * @return true if the process is removed
     * 
     * @throws PipelineException In the event of errors
     */
    protected boolean removeFromProcesses(IPipelineProcess process) 
    																		throws PipelineException {
        return processes.remove(process);
    }
	
	/**
	 * @param currentProcess The process in the list to get the one after
	 * 						if there is one. 
	 * 
	 * @return The next process or null if none.
	 */
	protected IPipelineProcess getNextProcess(IPipelineProcess currentProcess) {
		IPipelineProcess nextProcess = null;
		
		// indexOf uses equals, so an unknown process gives index -1 and null is returned.
		int currentIndex = processes.indexOf(currentProcess);
		// For three processes the next of index 1 is index 2 and the next of index 2 is null.
		if(currentIndex >= 0 && currentIndex + 1 < processes.size()) {
			nextProcess = processes.get(currentIndex + 1);
		}
		return nextProcess;
	}

	/**
	 * Get the process before the one provided
	 * 
	 * @param currentProcess The process whose previous is required
	 * 
	 * @return The previous command NB first command is index 0 in the
	 * 			list but no commands may exist in the list yet!
	 */
	protected IPipelineProcess getPreviousProcess(IPipelineProcess currentProcess) {
		int currentIndex = processes.indexOf(currentProcess);
		// Index 0 has no previous and -1 means not listed, both returning null.
		if(currentIndex < 1) {
			return null;
		} else {
			return processes.get(currentIndex - 1);
		}
	}

	/**
	 * Get the first process in the pipeline.
	 * 
	 * @return The first process or null if not possible.
	 */
	protected IPipelineProcess getFirstProcess() {
		// Vector.firstElement throws on an empty list, hence the explicit check.
		if(processes.isEmpty()) {
			return null;
		} else {
			return processes.firstElement();
		}
	}

	/**
	 * @return The last process in the pipeline 
	 */
	protected IPipelineProcess getLastProcess() {
		// Vector.lastElement throws on an empty list, hence the explicit check.
		if(processes.isEmpty()) {
			return null;
		} else {
			return processes.lastElement();
		}
	}

}
