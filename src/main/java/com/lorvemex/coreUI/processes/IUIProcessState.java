package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

/**
 * The state of a UI process that a prompt belongs to.
 */
public interface IUIProcessState
{
	/**
	 * The declared data of a state.
	 */
	public interface StateMetaData
	{
		/**
		 * The data types declared for the state; getStateData holds their values.
		 */
		public IApplicationProcessDataType[] getStateDataTypes();
	}

	/**
	 * The process whose prompt this state belongs to.
	 */
	public IUIProcess getProcess();

	public String getStateID();

	public StateMetaData getStateMetaData();

	/**
	 * The current values of the state's data.
	 */
	public IApplicationProcessData getStateData();
}
