package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Describes an action invocation request
 * 
 */
public interface IInvokeActionRequest extends IEntity
{
	/**
	 * Set the action to invoke.
	 * @param actionName the name of the action to invoke
	 */
	void setActionClassName(String actionName);

	/**
	 * @return actionName the name of the action to invoke
	 */
	String getActionClassName();
	
	/**
	 * @param input input data for the action
	 */
	void setInputData(IApplicationProcessData input);
	
	/**
	 * @return input data for the action
	 */
	IApplicationProcessData getInputData();
}
