package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Fault handler element holding the catch handlers.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELFaultHandler extends IBPELExtensibleElements
{
	/**
	 * Returns the collection of catch handlers.
	 * 
	 * @return
	 */
	public List<IBPELCatch> getCatch();
}
