/*
 * Abstract process that acts as its own connection manager: getProcessConnections returns this
 * object, and each public queue method of IProcessConnections forwards unchanged to a protected
 * abstract hook that a subclass implements. Subclasses decide how readers and writers are stored
 * and whether a connection point is used. This class adds no state, checks or call order of its
 * own, and exceptions from the hooks reach callers directly.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

import java.util.Iterator;

public abstract class ConnectedProcess extends ApplicationProcess implements IConnectedProcess, IProcessConnections {

    public ConnectedProcess(){
    };

    /**
     * Returns this instance, so connections are managed on the process itself rather than on a
     * separate object.
     */
    public IProcessConnections getProcessConnections() throws ApplicationProcessException{
        return this;
    }
    
    public void addInputQueue( IQueueReader inputQueueReader ) throws ApplicationProcessException{
        addInputQueueReader( inputQueueReader );
    }
    
    /**
     * Passes both the point and the reader on; whether the point is honoured depends entirely on
     * the subclass hook.
     */
    public void addInputQueue( IApplicationProcessInputPoint connectionPoint,
                               IQueueReader reader) throws ApplicationProcessException{
        addInputQueueReader( connectionPoint, reader );
    }
    
    /**
     * Returns the hook's boolean unchanged, so the removal result reported to callers is whatever
     * the subclass decides.
     */
    public boolean removeInputQueue( IQueueReader inputQueueReader ) throws ApplicationProcessException{
        return removeInputQueueReader( inputQueueReader );
    }
    
    public Iterator<IQueueReader> getInputQueuesIterator() throws ApplicationProcessException {
        return inputQueuesIterator();
    }
    
    public void addOutputQueue( IQueueWriter outputQueueWriter ) throws ApplicationProcessException{
        addOutputQueueWriter( outputQueueWriter );
    }
    
    public void addOutputQueue( IApplicationProcessOutputPoint connectionPoint,
                                IQueueWriter writer) throws ApplicationProcessException{
        addOutputQueueWriter( connectionPoint, writer );
    }

    
    public boolean removeOutputQueue( IQueueWriter outputQueueWriter ) throws ApplicationProcessException{
        return removeOutputQueueWriter( outputQueueWriter );
    }
    
    public Iterator<IQueueWriter> getOutputQueuesIterator() throws ApplicationProcessException {
        return outputQueuesIterator();
    }
    
    
    /**
     * Each hook below backs exactly one public method; for example, addInputQueue(reader) calls
     * addInputQueueReader(reader), and getOutputQueuesIterator calls outputQueuesIterator.
     */
    protected abstract void addInputQueueReader( IQueueReader inputQueueReader ) throws ApplicationProcessException;

    protected abstract void addInputQueueReader( IApplicationProcessInputPoint connectionPoint,
                                                 IQueueReader reader )  throws ApplicationProcessException;
    
    protected abstract boolean removeInputQueueReader( IQueueReader inputQueueReader )  throws ApplicationProcessException;
    
    protected abstract Iterator<IQueueReader> inputQueuesIterator()  throws ApplicationProcessException;
    
    protected abstract void addOutputQueueWriter( IQueueWriter outputQueueWriter )  throws ApplicationProcessException;

    protected abstract void addOutputQueueWriter( IApplicationProcessOutputPoint connectionPoint,
                                                 IQueueWriter writer )  throws ApplicationProcessException;

    protected abstract boolean removeOutputQueueWriter( IQueueWriter outputQueueWriter )  throws ApplicationProcessException;
    
    protected abstract Iterator<IQueueWriter> outputQueuesIterator()  throws ApplicationProcessException; 
}
