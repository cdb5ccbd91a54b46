package com.lorvemex.core.application.process;

/** 
 * Interface representing an output connection point in the context of connected application processes.
 */
public interface IApplicationProcessOutputPoint extends IApplicationProcessConnectionPoint {


}
