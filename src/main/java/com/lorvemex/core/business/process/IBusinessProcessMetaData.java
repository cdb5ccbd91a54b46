/*
 * Declares an entity that holds three arrays of application process data types: inputs, outputs
 * and state data. Each array is read and replaced as a whole through its getter and setter pair.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;

public interface IBusinessProcessMetaData extends IEntity
{
	/**
	 * Property names for the three arrays; each matches the bean name of its getter and setter
	 * pair.
	 */
	public static final String INPUTS_PROPERTY =
		"inputs";
	public static final String OUTPUTS_PROPERTY =
		"outputs";
	public static final String STATE_DATA_PROPERTY =
		"stateData";
	
	public IApplicationProcessDataType[] getInputs();
	public void setInputs(IApplicationProcessDataType[] inputArray);
	
	public IApplicationProcessDataType[] getOutputs();
	public void setOutputs(IApplicationProcessDataType[] outputArray);

	public IApplicationProcessDataType[] getStateData();
	public void setStateData(IApplicationProcessDataType[] stateArray);
}
