package com.lorvemex.core.pipeline;

import java.util.Iterator;

/**
 *  This interface is the base interface for a ApplicationProcess pipeline.
 *  In reality the pipeline will be a set of ApplicationProcesses with some connections
 *  between them. It is intended that the process creator will establish a pipeline
 *  which has knowledge of the type, but does not need an integral understanding of
 *  the data which is passing between processes. 
 */
public interface IPipeline {
	/**
	 * @return the pipelineName
	 */
	public String getPipelineName();

	/**
	 * @param pipelineName the pipelineName to set
	 */
	public void setPipelineName(String pipelineName);
	
	/**
	 *  Adds a process to the list. This does not connect it.
	 *  
	 * @param process The process to add.
	 */
	public void addProcess(IPipelineProcess process);
	
	/**
	 * Removes the process if possible.
	 * 
	 * @param process The process to remove.
	 * 
	 * @return true if the process was removed. 
	 */
	public boolean removeProcess(IPipelineProcess process);
	
	/**
	 * Get an iterator through the current processes. The choice of whether 
	 * processes are connected or not is at the implementation's discretion.
	 * 
	 * @return an iterator across the processes in the pipeline.
	 */
	public Iterator<IPipelineProcess> getProcessesIterator();
}
