package com.lorvemex.coreUI.web.urlMapping;

import java.util.Map;

/**
 * Serves the mapped urls by running a UI process, its inputs taken from the url parameters.
 */
public interface IUrlProcessMapping extends IUrlMapping
{
	public String getProcessId();

	/**
	 * By parameter name, in the order they are declared.
	 */
	public Map<String, IUrlParameter> getUrlParameters();
}
