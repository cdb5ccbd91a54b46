package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Element holding the collection of variable elemnts.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELVariables extends IBPELExtensibleElements
{
	// Exposed functions.
	
	/**
	 * Returns the entity list of variables.
	 * 
	 * @return
	 */
	public List<IBPELVariable> getVariable();
}
