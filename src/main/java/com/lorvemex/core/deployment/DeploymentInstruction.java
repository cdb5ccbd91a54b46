/*
 * Base class that adapts the generic execute entry point to a typed one. It checks the context and
 * state types, runs the subclass's typed execute, and then clears the datastore availability cache
 * so the next instruction checks again. setHandlerLog gives subclasses a per-handler message log
 * kept in the execution state's data map.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.executor.DefaultScheduledInstruction;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.IExecutionState;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DeploymentInstruction extends DefaultScheduledInstruction implements IDeploymentInstruction {

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.deployment.IDeploymentInstruction#execute(com.lorvemex.core.executor.context.IRuntimeContext, com.lorvemex.core.executor.IExecutionState)
	 */
	@Override
	public IExecutionResult execute(IRuntimeContext runtimeContext, IExecutionState executionState) throws ExecutorRuntimeException {

		// Throws before the subclass runs if either argument is null or of the wrong type.
		validatePreconditions(runtimeContext, executionState);

		// If the typed execute throws, the exception propagates and the cache reset below is
		// skipped.
		IExecutionResult result = execute(
				(IPackageDeploymentContext) runtimeContext,
				(IDeploymentExecutionState) executionState);

		((DeploymentExecutionState) executionState).resetDatasourceFlag();

		return result;
	}

	/**
	 * The method to be implemented by extenders of this class
	 *
	 * @return execution result
	 */
	protected abstract IExecutionResult execute(IPackageDeploymentContext runtimeContext, IDeploymentExecutionState executionState)
	throws ExecutorRuntimeException;

	/**
	 * The casts in execute depend on these two instanceof tests passing.
	 */
	protected void validatePreconditions(IRuntimeContext runtimeContext, IExecutionState executionState) throws ExecutorRuntimeException {

		if (runtimeContext == null || !(runtimeContext instanceof IPackageDeploymentContext)) {
			throw new ExecutorRuntimeException("Cannot execute a deployment instruction without a DeploymentRuntimeContext");
		}

		if (executionState == null || !(executionState instanceof IDeploymentExecutionState)) {
			throw new ExecutorRuntimeException("Cannot execute a deployment instruction without a DeploymentExecutionState");
		}
	}
	
	protected void setHandlerLog(IPackageDeploymentContext context, IDeploymentExecutionState executionState, String message) {
		// The map lives in the execution state under a fixed key, so every instruction in a run
		// writes to the same log.
		Map<String, String> log = (Map<String, String>) executionState.getStateData("deploymentHandlerLog");
		if (log == null) {
			// LinkedHashMap keeps handlers in the order they first logged.
			log = new LinkedHashMap<String, String>();
			executionState.setStateData("deploymentHandlerLog", log);
		}
		
		// The map is created even when nothing is logged, and a later message from the same
		// handler replaces the earlier one.
		if ( (executionState.getCurrentHandler() != null) && (message != null) ) {
			log.put(executionState.getCurrentHandler().getName(), message);
		}
	}
	
	
}
