package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Describes the response of a process service invocation
 * 
 */
public interface IInvokeProcessServiceResponse extends IEntity
{
	/**
	 * Sets the outcome for the process invocation
	 * @param outcome the outcome of the process
	 * @throws PropertyValidationException if the outcome is invalid
	 */
	void setOutcome(IApplicationProcessOutcome outcome) throws PropertyValidationException;
	/**
	 * @return outcome of the process
	 */
	IApplicationProcessOutcome getOutcome();
	

	/**
	 * Set the data for the service invocation. Optional.
	 * @param outputData process output to set
	 * @throws PropertyValidationException if output data is invalid
	 */
	void setOutputData(IXMLApplicationProcessData outputData) throws PropertyValidationException;

	/**
	 * @return outputData returned from the service invocation
	 */
	IXMLApplicationProcessData getOutputData();
}
