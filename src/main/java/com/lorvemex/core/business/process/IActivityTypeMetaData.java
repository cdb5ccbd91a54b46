/*
 * Describes the inputs and outputs of an activity type as arrays of application process data
 * types.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;

public interface IActivityTypeMetaData extends IEntity {
	
	/**
	 * Each array is exposed under its own property name, matching its getter and setter pair
	 * below.
	 */
	public static final String INPUTS_PROPERTY = "inputs";
	public static final String OUTPUTS_PROPERTY = "outputs";
	
    IApplicationProcessDataType[] getInputs();

    void setInputs(IApplicationProcessDataType[] inputs);

    IApplicationProcessDataType[] getOutputs();

    void setOutputs(IApplicationProcessDataType[] outputs);
}
