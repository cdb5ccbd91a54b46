package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELActivity;

/**
 * Defines the scope element for BPEL documents.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELScope extends IBPELActivity
{
	// Constants
	
	public static final String VARIABLE_ACCESS_SERIALIZABLE_PROPERTY = "variableAccessSerializable";
	/**
	 * Element names of the children of a scope, shared by the process because it extends scope.
	 */
	public static final String VARIABLES_TAG = "variables";
	/**
	 * Element name of the fault handlers child.
	 */
	public static final String FAULTHANDLERS_ELEMENT = "faultHandlers";
	
	// Methods
	
	/**
	 * Returns the correlation sets associated with this scope element.
	 * 
	 * @return
	 */
	public IBPELCorrelationSets  getCorrelationSets();
	
	/**
	 * Sets the correlation sets associated with this scope element.
	 * 
	 * @param sets
	 */
	public void setCorrelationSets( IBPELCorrelationSets sets );
	
	/**
	 * Returns the list of variables for this scope.
	 * 
	 * @return
	 */
	public IBPELVariables getVariables();
	
	/**
	 * Sets the vairables entity to be associated with this scope.
	 * 
	 * @param variables
	 */
	public void setVariables(IBPELVariables variables);
	
	/**
	 * The single main activity that the scope wraps.
	 */
	public IBPELActivity getActivity();
	
	/**
	 * Replaces the scope's main activity.
	 */
	public void setActivity(IBPELActivity activity);
}
