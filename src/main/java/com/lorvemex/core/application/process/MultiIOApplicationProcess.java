/*
 * Connected process keeping any number of queue readers and writers in two in-memory lists, with
 * each ConnectedProcess hook mapped to a plain list operation. Connection points are accepted but
 * ignored, so a reader added for a point joins the same list as one added without a point.
 * Duplicates are kept as separate entries. The metadata it reports lists no connection points.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * An application process that supports multiple Readers and Writers.
 * </p>
 * <p>
 * Only supports queue input/output.
 * </p>
 */
public class MultiIOApplicationProcess extends ConnectedProcess {

   static final long serialVersionUID = -1L;

    private ArrayList<IQueueReader> readers = new ArrayList<IQueueReader>();
    private ArrayList<IQueueWriter> writers = new ArrayList<IQueueWriter>();
    
    public MultiIOApplicationProcess(){
    }
    
    /**
     * Builds a new ConnectedProcessMetaData with the no-arg constructor on every call, so its
     * point lists are null and both iterators come back empty.
     */
    public IApplicationProcessMetaData getProcessMetaData(){
        return new ConnectedProcessMetaData();
    }
    
    protected void addInputQueueReader( IQueueReader inputQueueReader ) throws ApplicationProcessException {
        readers.add( inputQueueReader );
    }
    
    /**
     * The connection point is not stored, so points cannot later be used to tell readers apart.
     */
    protected void addInputQueueReader( IApplicationProcessInputPoint connectionPoint,
                                        IQueueReader reader) throws ApplicationProcessException {
        readers.add( reader );
    }

    /**
     * ArrayList.remove drops only the first equal entry and returns false when none matches; if a
     * reader was added twice, one copy remains after a single call.
     */
    protected boolean removeInputQueueReader( IQueueReader inputQueueReader ) throws ApplicationProcessException {
        return readers.remove( inputQueueReader );
    }
    
    /**
     * Iterates the list itself, so adding or removing a reader while iterating makes the next call
     * to next throw ConcurrentModificationException.
     */
    protected Iterator<IQueueReader> inputQueuesIterator() throws ApplicationProcessException{
        return readers.iterator();
    }
    
    protected void addOutputQueueWriter( IQueueWriter outputQueueWriter ) throws ApplicationProcessException{
        writers.add( outputQueueWriter );
    }

    protected void addOutputQueueWriter( IApplicationProcessOutputPoint connectionPoint,
                                         IQueueWriter writer) throws ApplicationProcessException {
        writers.add( writer );
    }

    protected boolean removeOutputQueueWriter( IQueueWriter outputQueueWriter ) throws ApplicationProcessException {
        return writers.remove( outputQueueWriter );
    }

    protected Iterator<IQueueWriter> outputQueuesIterator() throws ApplicationProcessException{
        return writers.iterator();
    }
    
}
