/*
 * Reports how one instruction run ended, as a bit mask of status flags, and may carry the next
 * instruction for the executor to run. Each flag is one bit, so flags can be combined. Every
 * setter either replaces the whole mask or adds its flag to the flags already set.
 */
package com.lorvemex.core.executor;

/**
 * Default implementation of {@link IExecutionResult}. This is used
 * to return the results of executing a Instruction.
 * 
 */
public class ExecutionResult implements IExecutionResult
{
	/**
	 * The flags are 0x2, 0x4, 0x8 and 0x10; for example FAILED|COMPLETE = 0xA, which makes both
	 * isExecutionFailed and isExecutionComplete true.
	 */
	public static int
		EXECUTION_COMPLETE	= 0x2,
		EXECUTION_ABORTED	= 0x4,
		EXECUTION_FAILED	= 0x8,
		EXECUTION_SUCCESS	= 0x10;
	
	/**
	 * COMPLETE is the initial value, but both constructors overwrite it.
	 */
	private int resultState = EXECUTION_COMPLETE;
	private IInstruction nextInstruction;
	
	/**
	 * Constructor.
	 * 
	 * @param resultState is a bitmap of the EXECUTION_X statuses.
	 */
	public ExecutionResult(int resultState)
	{
		this.resultState = resultState;
	}
	
	public ExecutionResult(int resultState, IInstruction nextInstruction) {
		this.resultState = resultState;
		this.nextInstruction = nextInstruction;
	}

	@Override
	public IInstruction getNextInstruction() {
		return nextInstruction;
	}

	@Override
	public void setNextInstruction(IInstruction nextInstruction) {
		this.nextInstruction = nextInstruction;		
	}
	
	@Override
	public boolean hasNextInstruction() {
		// Executors chain only when this is true.
		return nextInstruction != null;
	}
	
	public boolean isExecutionAborted()
	{
		// Checks one bit, so other flags set in the mask do not change the answer.
		return (resultState & EXECUTION_ABORTED) != 0;
	}

	public boolean isExecutionComplete()
	{
		return (resultState & EXECUTION_COMPLETE) != 0;
	}
	
	@Override
	public boolean isExecutionFailed()
	{
		return (resultState & EXECUTION_FAILED) != 0;
	}

	public boolean isExecutionSuccess()
	{
		return (resultState & EXECUTION_SUCCESS) != 0;
	}
	
	public void setExecutionAborted(boolean reset)
	{
		// With reset the mask becomes just this flag; without it the flag is added. Starting from
		// SUCCESS (0x10), false gives 0x14 and true gives 0x4.
		if (reset)
		{
			resultState = EXECUTION_ABORTED;
		}
		else
		{
			resultState |= EXECUTION_ABORTED;
		}
	}

	public void setExecutionComplete(boolean reset)
	{
		if (reset)
		{
			resultState = EXECUTION_COMPLETE;
		}
		else
		{
			resultState |= EXECUTION_COMPLETE;
		}
	}

	public void setExecutionFailed(boolean reset)
	{
		if (reset)
		{
			resultState = EXECUTION_FAILED;
		}
		else
		{
			resultState |= EXECUTION_FAILED;
		}
	}
	
	public void setExecutionSuccess(boolean reset)
	{
		if (reset)
		{
			resultState = EXECUTION_SUCCESS;
		}
		else
		{
			resultState |= EXECUTION_SUCCESS;
		}
	}

	@Override
	public void setStatus(int flags, boolean reset)
	{
		// The general form of the setters above: reset with 0 clears every flag, while 0 without
		// reset changes nothing.
		if (reset)
		{
			resultState = flags;
		}
		else
		{
			resultState |= flags;
		}
	}
}
