/*
 * Result handler that ignores its context, state and incoming result and answers with a completion
 * result.
 */
package com.lorvemex.core.executor.context;

import com.lorvemex.core.executor.ExecutionResult;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.IExecutionState;

/**
 * Default context handler that marks the execution as complete.
 */
public class DefaultRuntimeContextHandler implements IExecutionResultHandler
{

    @Override
    public IExecutionResult handle(IRuntimeContext context, IExecutionState executionState, IExecutionResult result)
    {
        // A new result is built on every call, so the incoming result is dropped.
        return new ExecutionResult(ExecutionResult.EXECUTION_COMPLETE);
    }

}
