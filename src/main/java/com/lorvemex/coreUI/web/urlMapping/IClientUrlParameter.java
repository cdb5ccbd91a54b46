package com.lorvemex.coreUI.web.urlMapping;

/**
 * A parameter of a prompt's client url query, with the value used when the request lacks it.
 */
public interface IClientUrlParameter extends IUrlParameter
{
	/**
	 * @return the default value, or null when the parameter has none
	 */
	public String getDefaultValue();
}
