package com.lorvemex.coreUI.processes.definitions;

import java.util.HashMap;
import java.util.Map;

/**
 * The definition of an action within a UI process: the parameters it was configured with.
 */
public class UIActionDef
{
	private final Map<String, String> parameters = new HashMap<String, String>();

	public void setParameter(String name, String value)
	{
		parameters.put(name, value);
	}

	/**
	 * @return the configured value, or null when the parameter was not configured
	 */
	public String getParameter(String name)
	{
		return parameters.get(name);
	}
}
