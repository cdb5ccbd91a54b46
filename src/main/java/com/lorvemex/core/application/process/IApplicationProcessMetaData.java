package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Encapsulates all the meta-data for a process definition shared by all
 * invocation of the definition
 */
public interface IApplicationProcessMetaData extends IEntity
{
	/**
	 * Name of the property presenting this process' inputs	
	 */
	public static final String INPUTS_PROPERTY = "inputs";
	
	/**
	 * Name of the property presenting this process' outputs
	 */
	public static final String OUTPUTS_PROPERTY = "outputs";
	
	/**
	 * Retrieve the inputs expected by process instances.
	 * Will return an empty array if none are set
	 * @return  the inputs
	 */
	IApplicationProcessDataType[] getInputs();

	
	/**
	 * Sets the inputs for the process
	 * 
	 * @param inputs input meta-data
	 */
	void setInputs(IApplicationProcessDataType[] inputs);
	
	
	/**
	 * Retrieve the outputs expected by process instances.
	 * Will return an empty array if none are set
	 * @return  the outputs
	 */
	IApplicationProcessDataType[] getOutputs();
	
	
	/**
	 * Sets the outputs for the process
	 * 
	 * @param outputs output meta-data
	 */
	void setOutputs(IApplicationProcessDataType[] outputs);
}
