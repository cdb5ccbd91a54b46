package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Describes an action invocation response
 * 
 */
public interface IInvokeActionResponse extends IEntity
{
	/**
	 * @param invokeActionOutput response output data to set
	 */
	void setInvokeActionOutput(IInvokeActionOutput invokeActionOutput);
	
	
	/**
	 * @return invokeActionOutput invoke action response output
	 */
	IInvokeActionOutput getInvokeActionOutput();
}
