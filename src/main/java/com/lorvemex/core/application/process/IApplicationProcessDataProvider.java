package com.lorvemex.core.application.process;

/**
 * Indicates an object that provides access to ApplicationProcessData
 *
 */
public interface IApplicationProcessDataProvider
{
	/**
	 * Provide access to the ApplicationProcessData
	 * 
	 * @return the process data
	 */
	public IApplicationProcessData getProcessData();
}
