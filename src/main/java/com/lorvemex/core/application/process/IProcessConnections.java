package com.lorvemex.core.application.process;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

import java.util.Iterator;

/** 
 * Defines behaviour for connected processes to manage connections
 */
public interface IProcessConnections {

	/** 
	 * Add an input queue. Implicitly establishes a connection
	 * between process and parent.
	 * 
	 * @param inputQueueReader
	 */
	public abstract void addInputQueue( IQueueReader inputQueueReader ) throws ApplicationProcessException;
	
	/** 
     * Add an input queue for the specified connection point. Implicitly establishes a connection
     * between process and parent.
     * 
     * @param connectionPoint
     * @param reader
     */
	public abstract void addInputQueue( IApplicationProcessInputPoint connectionPoint,
								        IQueueReader reader) throws ApplicationProcessException;
	
    /** 
     * Removes an input queue. If reader exists will be removed.
     * Only implicity breaks the link
     * between process and parent.
     * 
     * @param inputQueueReader
     */
	public abstract boolean removeInputQueue( IQueueReader inputQueueReader ) throws ApplicationProcessException;
	
    /**
     * Gets iterator for input queue reader.
     * 
     * @return Iterator iterator over input queue readers (not necessarily in order)
     */    
	public abstract Iterator<IQueueReader> getInputQueuesIterator() throws ApplicationProcessException;
	
	/** 
	 * Add an output queue. Implicitly establishes a connection
	 * between process and child.
	 *   
	 * @param outputQueueWriter
	 */
	public abstract void addOutputQueue( IQueueWriter outputQueueWriter ) throws ApplicationProcessException;
	
	/** 
     * Add an output queue for the specified connection point. Implicitly establishes a connection
     * between process and child.
     * 
     * @param connectionPoint
     * @param writer
     */
	public abstract void addOutputQueue( IApplicationProcessOutputPoint connectionPoint,
								         IQueueWriter writer) throws ApplicationProcessException;
	
    /** 
     * Removes an output queue. If writer exists will be removed.
     * Only implicity breaks the link
     * between process and child.
     * 
     * @param outputQueueWriter
     */
	public abstract boolean removeOutputQueue( IQueueWriter outputQueueWriter ) throws ApplicationProcessException;
	
    /**
     * Gets iterator for output queue writers
     * 
     * @return Iterator iterator over output queue writers (not necessarily in order)
     */    
	public abstract Iterator<IQueueWriter> getOutputQueuesIterator() throws ApplicationProcessException; 
}
