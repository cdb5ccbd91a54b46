package com.lorvemex.core.executor;

import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

/**
 * Default implementation of IInstruction
 *
 */
public abstract class DefaultStatefulInstruction  implements IInstruction
{
	public static final String ENTITY_NAME = "defaultStatefulInstruction";
	
	@Override
	public IExecutionResult execute(IRuntimeContext runtimeContext, IExecutionState executionState) throws ExecutorRuntimeException
	{
		// The base behaviour just reports success; subclasses override execute to do real work.
		return successResult();
	}

	/**
	 * Generates an {@link IExecutionResult} with <code>EXECUTION_SUCCESS</code>.
	 * 
	 * @return IExecutionResult
	 */
	protected IExecutionResult successResult()
	{
		return new ExecutionResult(ExecutionResult.EXECUTION_SUCCESS);
	}
	
	/**
	 * Generates an {@link IExecutionResult} with <code>EXECUTION_FAILED</code>.
	 * 
	 * @return IExecutionResult
	 */
	protected IExecutionResult failedResult()
	{
		return new ExecutionResult(ExecutionResult.EXECUTION_FAILED);
	}

}
