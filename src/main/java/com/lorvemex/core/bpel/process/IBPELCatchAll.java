package com.lorvemex.core.bpel.process;

/**
 * Catchall handler element.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELCatchAll extends IBPELActivityOrCompensateContainer
{	
}
