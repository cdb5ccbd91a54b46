package com.lorvemex.coreUI.processes;

import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;

/**
 * Finds UI process definitions and creates processes from them for a view.
 */
public interface IUIProcessManager
{
	/**
	 * @throws UIProcessException when no definition of the process applies in the context
	 */
	public IUIProcessDef getProcessDef(UIProcessResolverContextFactory.ResolverContext context, String processId) throws UIProcessException;

	/**
	 * @return a new process of the definition, or null when the definition is null
	 */
	public IUIProcess createProcess(IUIProcessDef processDef) throws InstantiationException, IllegalAccessException, ClassNotFoundException;
}
