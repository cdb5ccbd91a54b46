package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Describes a process service invocation
 * 
 */
public interface IInvokeProcessServiceMessage extends IEntity
{
	/**
	 * Assign the process id to process the service.
	 * @param processId the process id
	 * @throws PropertyValidationException if processId is invalid
	 */
	void setProcessId(String processId) throws PropertyValidationException;

	/**
	 * @return processId of the process to invoke
	 */
	String getProcessId();
	
	
	/**
	 * Assign the extension point of the process to invoke
	 * @param extensionPoint the extension point
	 * @throws PropertyValidationException if extensionPoint is invalid
	 */
	void setExtensionPoint(String extensionPoint) throws PropertyValidationException;
	/**
	 * @return extensionPoint of the process to invoke
	 */
	String getExtensionPoint();
	
	
	/**
	 * Set the data for the service invocation. Optional
	 * @param inputData input data to set
	 * @throws PropertyValidationException if input data is invalid
	 */
	void setInputData(IXMLApplicationProcessData inputData) throws PropertyValidationException;

	/**
	 * @return inputData for the service invocation
	 */
	IXMLApplicationProcessData getInputData();
}
