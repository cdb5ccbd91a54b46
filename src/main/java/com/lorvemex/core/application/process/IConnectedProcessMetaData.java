/*
 * Read access to a process's declared input and output connection points, each returned as an
 * iterator.
 */
package com.lorvemex.core.application.process;

import java.util.Iterator;

public interface IConnectedProcessMetaData {
    
    public Iterator<IApplicationProcessInputPoint> getInputPointsIterator() throws ApplicationProcessException ;
    public Iterator<IApplicationProcessOutputPoint> getOutputPointsIterator() throws ApplicationProcessException ;
    
}
