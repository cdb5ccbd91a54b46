package com.lorvemex.core.application.process;

/** 
 * Interface representing a generic connection point in the context of connected application processes.
 */
public interface IApplicationProcessConnectionPoint {

    /**
     * Identifies the point within its process.
     */
    public String getName();

    /**
     * True if more than one queue may attach to this point.
     */
    public boolean getAllowsMultipleConnections();

}
