package com.lorvemex.core.bpel.process;

/**
 * Element used as a container for an activity or a compensate instruction
 * defined as a compensation handler.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELCompensationHandler extends IBPELActivityOrCompensateContainer
{	
}
