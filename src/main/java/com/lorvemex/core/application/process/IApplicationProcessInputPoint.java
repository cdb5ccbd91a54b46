package com.lorvemex.core.application.process;

/** 
 * Interface representing an input connection point in the context of connected application processes.
 */
public interface IApplicationProcessInputPoint extends IApplicationProcessConnectionPoint {

}
