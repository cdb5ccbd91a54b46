/*
 * Lets a handler take a runtime context, execution state and incoming result, and return an
 * IExecutionResult.
 */
package com.lorvemex.core.executor.context;

import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.IExecutionState;

public interface IExecutionResultHandler {
	
	public IExecutionResult handle(IRuntimeContext runtimeContext,IExecutionState state,IExecutionResult result);
	
}
