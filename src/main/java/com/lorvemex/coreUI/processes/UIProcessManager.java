package com.lorvemex.coreUI.processes;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process manager over the definitions registered for each process set. A definition is looked
 * up in the context's process set, then in its parent set, then among the definitions registered
 * without a set.
 */
public class UIProcessManager implements IUIProcessManager
{
	/**
	 * Static, so every manager instance shares the registrations. Keys have the form
	 * "set/processId".
	 */
	private static final Map<String, IUIProcessDef> definitions = new ConcurrentHashMap<String, IUIProcessDef>();

	/**
	 * Registers a definition under a process set; a null set makes it apply to every set.
	 */
	public static void registerProcessDef(String processSet, IUIProcessDef processDef)
	{
		// A later registration with the same set and id replaces the earlier one.
		definitions.put(key(processSet, processDef.getProcessId()), processDef);
	}

	private static String key(String processSet, String processId)
	{
		// Set "retail" and id "login" give "retail/login"; no set gives "/login". An empty-string
		// set therefore shares keys with no set.
		return (processSet == null ? "" : processSet) + "/" + processId;
	}

	@Override
	public IUIProcessDef getProcessDef(UIProcessResolverContextFactory.ResolverContext context, String processId) throws UIProcessException
	{
		IUIProcessDef processDef = null;
		if (context != null)
		{
			if (context.getProcessSet() != null)
			{
				processDef = definitions.get(key(context.getProcessSet(), processId));
			}
			if (processDef == null && context.getParentProcessSet() != null)
			{
				processDef = definitions.get(key(context.getParentProcessSet(), processId));
			}
		}
		if (processDef == null)
		{
			processDef = definitions.get(key(null, processId));
		}
		if (processDef == null)
		{
			// A null context only tries the definitions registered without a set.
			throw new UIProcessException("UnknownProcess", "No definition found for process " + processId);
		}
		return processDef;
	}

	@Override
	public IUIProcess createProcess(IUIProcessDef processDef) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if (processDef == null)
		{
			// A null definition gives a null process, not an exception.
			return null;
		}
		IUIProcess process = (IUIProcess) ClassFactory.createInstance(processDef.getProcessClassName());
		// the process is known by the id of its definition
		process.setProcessName(processDef.getProcessId());
		return process;
	}
}
