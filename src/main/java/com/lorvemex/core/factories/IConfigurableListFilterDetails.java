package com.lorvemex.core.factories;

import java.util.Map;

/**
 * Adds a free-form configuration map to the basic filter details.
 */
public interface IConfigurableListFilterDetails extends IListFilterDetails {

	/**
	 * Sets the configurations for the filter.
	 * 
	 * @param configs
	 *            Map of configurations.
	 */
	public void setConfigurations(Map<String, Object> configs);

	/**
	 * Returns the filter configurations.
	 * 
	 * @return Map of filter configurations.
	 */
	public Map<String, Object> getConfigurations();

}
