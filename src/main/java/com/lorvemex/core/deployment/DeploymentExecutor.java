/*
 * Runs a chain of deployment instructions. Each one is executed and its result passed through a
 * shared DeploymentExecutionResultHandler; the next instruction is taken from the handled result
 * until none remains. Null, failed and aborted results are logged, elapsed time is recorded per
 * current handler name, and a debug summary of those times closes the run. The execution state
 * must be an IDeploymentExecutionState with a current handler, because submit reads that handler's
 * name before every step. An ExecutorRuntimeException ends the chain and is logged, not rethrown.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.IExecutionState;
import com.lorvemex.core.executor.IExecutor;
import com.lorvemex.core.executor.IInstruction;
import com.lorvemex.core.executor.LifecycleException;
import com.lorvemex.core.executor.context.IExecutionResultHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Executes instructions sequentially
 */
public class DeploymentExecutor implements IExecutor {

	/**
	 * Shared by every executor; each result, including null, goes through it before the next
	 * instruction is chosen.
	 */
	private static IExecutionResultHandler defaultHandler = new DeploymentExecutionResultHandler();
	private static Logger logger = Logger.getLogger(DeploymentExecutor.class);

	public void submit(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState) {

		// time record
		Map<String, Long> timeRecord = new LinkedHashMap<String, Long>();

		try {
			boolean canContinue = true;
			IExecutionResult executionResult = null;
			// The loop ends only when the handled result is null or offers no next instruction.
			while (canContinue) {
				// instruction is being executed
				long start = System.currentTimeMillis();

				// The name is read before execute, so the time goes to the handler that was
				// current when the step began, even if the instruction changes it.
				String currentHandlerName = ((IDeploymentExecutionState) executionState).getCurrentHandler().getName();

				executionResult = instruction.execute(runtimeContext, executionState);

				// Logs the raw result before the handler gets a chance to replace it.
				logAfterExecution(executionResult, instruction, runtimeContext, executionState);
	
				// execution result is being handled
				executionResult = defaultHandler.handle(runtimeContext, executionState, executionResult);

				logAfterHandling(executionResult, instruction, runtimeContext, executionState);
				
				// The next step is decided from the handled result, not from the instruction's own
				// result.
				if (executionResult != null && executionResult.hasNextInstruction()) {
					instruction = executionResult.getNextInstruction();
				} else {
					canContinue = false;
				}

				// Steps under the same handler name overwrite one another, so only the last step's
				// time is kept. The key keeps the position where that name was first inserted.
				timeRecord.put(currentHandlerName, (System.currentTimeMillis() - start));
			}


			// log out time spend on each category
			logger.log(Logger.LOG_DEBUG,
					StringUtils.padRight("Deployment time record", 60, " ".charAt(0)));
			logger.log(Logger.LOG_DEBUG,
					StringUtils.padRight("======================", 60, "=".charAt(0)));
			// The total adds up only the surviving entries: 120 ms followed by 30 ms under one
			// name gives 30 ms.
			long totalTime = 0;
			for(String handlerName: timeRecord.keySet()) {
				logger.log(Logger.LOG_DEBUG,
						StringUtils.padRight(handlerName, 60, ".".charAt(0)) + ": " +
								StringUtils.padLeft(String.valueOf(timeRecord.get(handlerName)), 8, " ".charAt(0)) + " ms");
				totalTime += timeRecord.get(handlerName);
			}
			logger.log(Logger.LOG_DEBUG,
					StringUtils.padRight("Total Deployment Time", 60, '.') + ": " +
							StringUtils.padLeft(String.valueOf(totalTime), 8, ' ') + " ms");

		} catch (ExecutorRuntimeException e) {
			// When this exception ends the loop, none of the times gathered so far are logged.
			logger.logWithStackTrace(Logger.LOG_ERROR, e.getMessage());
		}
	}

	/**
	 * Logs an error only for a null or failed result. The package name is "Global Handlers" for
	 * global-scope deployments, the defining package id otherwise, and empty when the context is
	 * not a package deployment context.
	 */
	private void logAfterExecution(IExecutionResult result,
			IInstruction instruction,
			IRuntimeContext runtimeContext,
			IExecutionState executionState) {

		String className = instruction.getClass().getName();
		String handlerName = "";
		
		if (executionState instanceof IDeploymentExecutionState) {
			handlerName = ((IDeploymentExecutionState) executionState).getCurrentHandler().getName(); 
		}
		
		String packageName = "";
		if (runtimeContext instanceof IPackageDeploymentContext) {
			IPackageDeploymentContext context = (IPackageDeploymentContext)runtimeContext;
			if (context.getDeploymentConfig().getScope() == IDeploymentConfig.DeploymentScope.GLOBAL) {
				packageName = "Global Handlers";
			} else {
				packageName = ((IPackageDeploymentContext)runtimeContext).getDeploymentConfig().getDefiningPackage().getPackageId();
			}
		}
		
		
		if (result == null) {
			logger.log(Logger.LOG_ERROR, "Package : '" + packageName + "'. Deployment instruction '" + handlerName + "' (class=" + className + ") returned null execution result"); 
		} else if (result.isExecutionFailed()) {
			logger.log(Logger.LOG_ERROR, "Package : '" + packageName + "'. Deployment instruction '" + handlerName + "' (class=" + className + ") failed!!");
		}

	}

	/**
	 * Works like logAfterExecution but checks the handled result, reporting a null or aborted
	 * result rather than a failed one.
	 */
	private void logAfterHandling(IExecutionResult result,
			IInstruction instruction,
			IRuntimeContext runtimeContext,
			IExecutionState executionState) {

		String className = instruction.getClass().getName();
		String handlerName = "";
		if (executionState instanceof IDeploymentExecutionState) {
			handlerName = ((IDeploymentExecutionState) executionState).getCurrentHandler().getName(); 
		}
		
 		String packageName = "";
		if (runtimeContext instanceof IPackageDeploymentContext) {
			IPackageDeploymentContext context = (IPackageDeploymentContext)runtimeContext;
			if (context.getDeploymentConfig().getScope() == IDeploymentConfig.DeploymentScope.GLOBAL) {
				packageName = "Global Handlers";
			} else {
				packageName = ((IPackageDeploymentContext)runtimeContext).getDeploymentConfig().getDefiningPackage().getPackageId();
			}
		}
	
		if (result == null) {
			logger.log(Logger.LOG_ERROR, "Package : '" + packageName + "'. Deployment result handler after executing '" + handlerName + "' (class=" + className + ") returned null execution result"); 
		} else if (result.isExecutionAborted()) {
			logger.log(Logger.LOG_ERROR, "Package : '" + packageName + "'. Deployment result handler after executing '" + handlerName + "' (class=" + className + ") aborted execution!!");
		}

	}
	
	/**
	 * The lifecycle hooks do nothing, since the executor keeps all its state in static fields.
	 */
	public void destroy() throws LifecycleException {
	}

	public void init() throws LifecycleException {
	}

	public void start() throws LifecycleException {
	}

	public void stop() throws LifecycleException {
	}
}
