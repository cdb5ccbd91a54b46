package com.lorvemex.coreUI.processes.service;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.IUIProcessManager;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessManager;
import com.lorvemex.coreUI.processes.UIProcessResolverContextFactory;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;

/**
 * Base of the services that run configured UI processes on the caller's thread, without a view,
 * to do their work.
 */
public abstract class BaseConfiguredProcessService
{
	/**
	 * Each service has its own manager, but the definitions it resolves are registered statically
	 * and shared.
	 */
	private final IUIProcessManager processManager = new UIProcessManager();

	/**
	 * Runs the process to its end.
	 *
	 * @param processSet the process set to resolve the process in, or empty for the configured one
	 * @param processId the id of the process
	 * @param inputData the process inputs
	 * @param outputData receives the process outputs
	 * @return the outcome the process ended with
	 * @throws ApplicationProcessException when the process cannot be found, created or run
	 */
	protected IApplicationProcessOutcome executeProcess(String processSet, String processId, IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws ApplicationProcessException
	{
		UIProcessResolverContextFactory.ResolverContext context = UIProcessResolverContextFactory.getInstance().getContext();
		// With an explicit set, lookups go to it, then to the configured set, then to setless
		// definitions. The configured parent set is skipped: set "x", configured "y"/"z" tries
		// "x", "y", then none.
		if (StringUtils.notEmpty(processSet))
		{
			context = new UIProcessResolverContextFactory.ResolverContext(processSet, context.getProcessSet());
		}
		IUIProcessDef processDef = processManager.getProcessDef(context, processId);
		IUIProcess process;
		try
		{
			process = processManager.createProcess(processDef);
		}
		catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
		{
			// Creation failures become a UIProcessException; the cause appears only as text in the
			// description.
			throw new UIProcessException("CouldNotMakeProcess", "Could not create process " + processId + ": " + e);
		}
		// The process is initialised and given its call type before start runs it.
		process.initialise();
		process.setCallType(IUIProcess.CallType.EXECUTE_PROCESS);
		IApplicationProcessOutcome outcome = process.start(inputData);
		IApplicationProcessData processOutput = process.getOutputData();
		// Outputs are added to the caller's data rather than replacing it; a null output leaves it
		// unchanged.
		if (processOutput != null)
		{
			outputData.addAll(processOutput);
		}
		return outcome;
	}
}
