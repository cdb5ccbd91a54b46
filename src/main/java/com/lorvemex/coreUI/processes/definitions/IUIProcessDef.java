package com.lorvemex.coreUI.processes.definitions;

import com.lorvemex.core.application.process.IApplicationProcessMetaData;

/**
 * The definition of a UI process: its id, the class that runs it and its declared inputs and
 * outputs.
 */
public interface IUIProcessDef
{
	/**
	 * The id definitions are looked up by and processes are named after.
	 */
	public String getProcessId();

	public String getProcessClassName();

	public IApplicationProcessMetaData getMetaData();
}
