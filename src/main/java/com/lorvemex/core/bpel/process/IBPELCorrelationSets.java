package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Container for correlation sets for a process or scope.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELCorrelationSets extends IBPELExtensibleElements
{
	// XML Tags
	
	public static final String CorrelationSets_TAG = "correlationSets";
	
	// Properties
	
	/**
	 * Returns the list of correlation sets.
	 * 
	 * @return
	 */
	public List<IBPELCorrelationSet> getCorrelationSet();
}
