/*
 * Decides, after each deployment handler instruction finishes, what runs next and how the
 * deployment run ends. handle reads the current handler from the deployment execution state. On
 * success it asks the deployment config for the following handler. On failure it retries the same
 * handler while the retry budget allows, and otherwise moves on or aborts according to the
 * handler's abort-on-failure flag. The next step is returned as the result's next instruction.
 * Handler instances are loaded through the context's class loader and cached, keyed by class name,
 * in the context's loaded-handler map, which persists across calls.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.config.IDeploymentHandlerConfig;
import com.lorvemex.core.executor.ExecutionResult;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.IExecutionState;
import com.lorvemex.core.executor.IInstruction;
import com.lorvemex.core.executor.IScheduledStatefulInstruction;
import com.lorvemex.core.executor.context.IExecutionResultHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.InvalidRuntimeContext;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Map;

/**
 * The Class DeploymentExecutionResultHandler.
 */
public class DeploymentExecutionResultHandler implements IExecutionResultHandler 
{

	/** The logger. */
	private static Logger logger = Logger.getLogger(DeploymentExecutionResultHandler.class.getName());

	/* (non-Javadoc)
	 * @see com.lorvemex.core.executor.context.IExecutionResultHandler#handle(com.lorvemex.core.executor.context.IRuntimeContext, com.lorvemex.core.executor.IExecutionState, com.lorvemex.core.executor.IExecutionResult)
	 */
	@Override
	public IExecutionResult handle(IRuntimeContext context, IExecutionState executionState, IExecutionResult executionResult) 
	{
		// Any context that is not a package deployment context, or state that is not deployment
		// state, yields a failed result instead of an exception.
		if ((context instanceof IPackageDeploymentContext) && (executionState != null) && (executionState instanceof IDeploymentExecutionState))
		{
			IPackageDeploymentContext runtimeContext = (IPackageDeploymentContext)context;
			IDeploymentExecutionState state = (IDeploymentExecutionState)executionState;
			IDeploymentConfig deploymentConfig = runtimeContext.getDeploymentConfig();
			IDeploymentHandlerConfig currentHandler = state.getCurrentHandler();
			IDeploymentHandlerConfig nextHandler = null;

			if ((runtimeContext.getDeploymentConfig() != null) && (state.getCurrentHandler() != null))
			{
				// The result starts as success; the branches below either attach a next
				// instruction or overwrite the status with complete or aborted.
				IExecutionResult result = new com.lorvemex.core.executor.ExecutionResult(ExecutionResult.EXECUTION_SUCCESS);

				if (! executionResult.isExecutionFailed())
				{
					nextHandler = deploymentConfig.getNextHandler(currentHandler);

					if (nextHandler != null)
					{
						// Resetting the count gives the next handler its own full retry budget
						// instead of inheriting this handler's attempts.
						state.resetRetryCount();
						state.setCurrentHandler(nextHandler);
						// The wait before the next handler comes from that handler's own delay
						// setting.
						result.setNextInstruction(createInstruction(runtimeContext, nextHandler, deploymentConfig, nextHandler.getDelay()));				
					}
					else 
					{
						logger.log(Logger.LOG_DEBUG, "No more handlers found after '" + currentHandler.getName() + "'");
						printDeploymentRunSummary(runtimeContext, state);
						result.setStatus(ExecutionResult.EXECUTION_COMPLETE, true);
					}
				}
				else 
				{
					// Look for a retry.
					if (canRetry(currentHandler, (IDeploymentExecutionState)executionState))
					{
						// The count is logged before it is increased, so the first retry is
						// reported as (0).
						logger.log(Logger.LOG_INFORMATION, "Retrying (" + state.getRetryCount() + ") after failure. Handler '" + currentHandler.getName() + "'");
						state.increaseRetryCount();
						// A retry reruns the same handler, waiting the retry interval rather than
						// the handler's normal delay.
						result.setNextInstruction(createInstruction(runtimeContext, currentHandler, deploymentConfig, getRetryInterval(currentHandler)));						
					}
					else if (! currentHandler.getAbortOnFailure())
					{
						logger.log(Logger.LOG_WARNING, "Continuing after retrying failed for handler '" + currentHandler.getName() + "'");
						// With retries used up and abort-on-failure off, the run advances exactly
						// as it would after a success.
						nextHandler = deploymentConfig.getNextHandler(currentHandler);
						
						if (nextHandler == null)
						{
							printDeploymentRunSummary(runtimeContext, state);
							result.setStatus(ExecutionResult.EXECUTION_COMPLETE, true);
						}
						
						state.resetRetryCount();
						// Retries are re-enabled so a cleared flag does not carry over to the next
						// handler.
						state.setRetryAllowed(true);

						if (nextHandler != null)
						{
							state.setCurrentHandler(nextHandler);
							result.setNextInstruction(createInstruction(runtimeContext, nextHandler, deploymentConfig, nextHandler.getDelay()));							
						}
					}
					else // Failed and stop.
					{
						logger.log(Logger.LOG_WARNING, "Aborting after retrying failed for handler '" + currentHandler.getName() + "'");
						printDeploymentRunSummary(runtimeContext, state);
						// Aborting ends the run here; no next instruction is set.
						result.setStatus(ExecutionResult.EXECUTION_ABORTED, true);
					}
				}

				return result;
			}

			// No deployment config or no current handler, assume complete.
			return new ExecutionResult(ExecutionResult.EXECUTION_COMPLETE);
		}
		
		// Not a deployment context or deployment state.
		return new ExecutionResult(ExecutionResult.EXECUTION_FAILED);
	}
	
	/**
	 * Can retry.
	 *
	 * @param config the config
	 * @param state the state
	 * @return true, if successful
	 */
	private boolean canRetry(IDeploymentHandlerConfig config, IDeploymentExecutionState state)
	{
		// Example: with a configured retry count of 3, state counts 0, 1 and 2 pass, giving three
		// retries, and a count of 3 stops them. A false retry-allowed flag blocks retries
		// regardless of the count.
		if ((state.getRetryCount() < config.getRetryCount()) && (state.getRetryAllowed()))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Register handler.
	 *
	 * @param deploymentConfig the deployment config
	 * @param handlerClassName the handler class name
	 * @param runtimeContext the runtime context
	 * @throws Exception the exception
	 */
	private void registerHandler(IDeploymentConfig deploymentConfig, String handlerClassName, IPackageDeploymentContext runtimeContext) throws Exception
	{
		// A handler is loaded only when the map has no entry under its class name; whatever the
		// load returns, including null, is stored.
		IInstruction handler = runtimeContext.getLoadedDeploymentHandlers().get(handlerClassName);
		
		if (handler == null)
		{
			handler = loadHandlerInstruction(handlerClassName, runtimeContext);
			runtimeContext.getLoadedDeploymentHandlers().put(handlerClassName, handler);
		}
	}

	/**
	 * Load handler instruction.
	 *
	 * @param className the class name
	 * @param runtimeContext the runtime context
	 * @return the i instruction
	 * @throws Exception the exception
	 */
	private IInstruction loadHandlerInstruction(String className, IPackageDeploymentContext runtimeContext) throws Exception
	{
		if (className != null)
		{
			// Trimming lets class names with surrounding whitespace in configuration still
			// resolve. The class needs a no-argument constructor, and a class that is not an
			// IInstruction gives null.
			className = className.trim();
			Class<?> clazz = runtimeContext.getClassLoader().loadClass(className);
			Object obj = clazz.newInstance();

			if (obj instanceof IInstruction)
			{
				return (IInstruction)obj;
			}
		}
		
		return null;
	}

	/**
	 * Creates the instruction.
	 *
	 * @param runtimeContext the runtime context
	 * @param handler the handler
	 * @param deploymentConfig the deployment config
	 * @param delay the delay
	 * @return the i instruction
	 */
	private IInstruction createInstruction(IPackageDeploymentContext runtimeContext, IDeploymentHandlerConfig handler, IDeploymentConfig deploymentConfig, long delay)
	{
		try
		{
			IInstruction instruction = null;

			// containsKey is checked rather than a null result, so a null cached under a class
			// name is returned without another load attempt.
			if (runtimeContext.getLoadedDeploymentHandlers().containsKey(handler.getHandlerClassName()))
			{
				instruction = runtimeContext.getLoadedDeploymentHandlers().get(handler.getHandlerClassName());
			}
			else 
			{
				instruction = loadHandlerInstruction(handler.getHandlerClassName(), runtimeContext);
				// The instance loaded just above is cached so later steps and retries reuse it.
				runtimeContext.getLoadedDeploymentHandlers().put(handler.getHandlerClassName(), instruction);
			}
			
			// Only scheduled stateful instructions take the delay. Because the instance is cached
			// and shared, the delay set here stays on it for later uses.
			if (instruction instanceof IScheduledStatefulInstruction) 
			{
				((IScheduledStatefulInstruction)instruction).setDelay(delay);
			}
			
			return instruction;
		}
		catch (InvalidRuntimeContext e)
		{
			
		}
		catch (Throwable t)
		{
			// Class loading or instantiation failures are logged here, and the caller receives
			// null as the next instruction.
			logger.log(Logger.LOG_ERROR, "Error in submit handler '" + handler.getName() + "' class '" + handler.getHandlerClassName() + "' ", t);
		}

		return null;
	}

	/**
	 * Prints the deployment run summary.
	 *
	 * @param context the context
	 * @param state the state
	 */
	@SuppressWarnings("unchecked")
	private void printDeploymentRunSummary(IPackageDeploymentContext context,IDeploymentExecutionState state)
	{
		// The summary reads a map of handler names to text from the state data under the key
		// shown; when it is absent or empty, nothing is printed.
		Map<String, String> log = (Map<String,String>)state.getStateData("deploymentHandlerLog");

		if (log != null && !log.isEmpty())
		{
			// Pads a single plus sign to 80 characters to form a banner line.
			logger.log(Logger.LOG_VITAL_INFORMATION, StringUtils.padRight("+", 80, '+'));
			logger.log(Logger.LOG_VITAL_INFORMATION, "Package:" + context.getDeploymentContextName() + ". Deployment: " + context.getDeploymentConfig().getName());
			logger.log(Logger.LOG_VITAL_INFORMATION, StringUtils.padRight("+", 80, '+'));
			for(String name : log.keySet())
			{
				// Handlers whose entry is empty are listed with n/a so that every handler in the
				// log still appears.
				if (StringUtils.notEmpty(log.get(name)))
				{
					logger.log(Logger.LOG_VITAL_INFORMATION, name + ":" + log.get(name));					
				}
				else 
				{
					logger.log(Logger.LOG_VITAL_INFORMATION, name + ": n/a");
				}
			}
			logger.log(Logger.LOG_VITAL_INFORMATION, StringUtils.padRight("+", 80, '+'));
		}
	}

	/**
	 * Gets the retry interval.
	 *
	 * @param currentHandler the current handler
	 * @return the retry interval
	 */
	private long getRetryInterval(IDeploymentHandlerConfig currentHandler)
	{
		// A global interval of zero or more overrides every handler. A negative value defers to
		// the handler: for example, a global value of -1 and a handler value of 5000 gives 5000.
		long configuredInterval = PropertyRegistry.getCoreConfigs().getDeploymentRetryInterval();

		if (configuredInterval >= 0)
		{
			return configuredInterval;
		}

		return currentHandler.getRetryInterval();
	}

}
