package com.lorvemex.coreUI.web.urlMapping;

import java.util.Map;

/**
 * The template of a prompt's client url query: its parameters by name, in query order.
 */
public interface IClientUrlTemplate
{
	/**
	 * WebPrompt builds the client url query in this map's order.
	 */
	public Map<String, IClientUrlParameter> getUrlParameters();
}
