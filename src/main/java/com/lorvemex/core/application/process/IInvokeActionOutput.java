package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Describes the output of an action invocation
 * 
 */
public interface IInvokeActionOutput extends IEntity
{
	/**
	 * Sets the output data for the request
	 * @param output output data to set
	 * @throws PropertyValidationException if output data fails validation
	 */
	void setOutput(IApplicationProcessData output) throws PropertyValidationException;
	/**
	 * @return output data of the action invocation
	 */
	IApplicationProcessData getOutput();
	
	
	/**
	 * Sets the outcome of the action invocation
	 * @param outcome outcome to set
	 * @throws PropertyValidationException if outcome fails validation
	 */
	void setOutcome(IApplicationProcessOutcome outcome) throws PropertyValidationException;
	/**
	 * @return outcome of the action invocation
	 */
	IApplicationProcessOutcome getOutcome();
}
