package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * A state of a UI process: the data a prompt of the process shows and its expressions read. The
 * state's data types are those its data holds.
 */
public class UIProcessState implements IUIProcessState, IUIProcessState.StateMetaData
{
	private final IUIProcess process;

	private final String stateId;

	private final IApplicationProcessData stateData;

	public UIProcessState(IUIProcess process, String stateId, IApplicationProcessData stateData)
	{
		this.process = process;
		this.stateId = stateId;
		this.stateData = stateData;
	}

	@Override
	public IUIProcess getProcess()
	{
		return process;
	}

	@Override
	public String getStateID()
	{
		return stateId;
	}

	@Override
	public StateMetaData getStateMetaData()
	{
		// The state is its own metadata, so this never returns null.
		return this;
	}

	@Override
	public IApplicationProcessDataType[] getStateDataTypes()
	{
		// A new array on each call, in the data's iteration order, so callers may change it
		// without affecting the state.
		List<IApplicationProcessDataType> types = new ArrayList<IApplicationProcessDataType>();
		for (IApplicationProcessDataType type : stateData)
		{
			types.add(type);
		}
		// Empty, not null, when the data holds no types.
		return types.toArray(new IApplicationProcessDataType[types.size()]);
	}

	@Override
	public IApplicationProcessData getStateData()
	{
		return stateData;
	}
}
