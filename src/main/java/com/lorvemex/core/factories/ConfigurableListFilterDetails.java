/*
 * Adds a map of named configuration values to list-filter details. The id, class name and optional
 * class loader go to the parent class. The map is stored as given and is not copied.
 */
package com.lorvemex.core.factories;

import java.util.Map;

public class ConfigurableListFilterDetails extends ListFilterDetails implements IConfigurableListFilterDetails {	

	/**
	 * Stays null under the two shorter constructors until setConfigurations is called, so readers
	 * must allow for a missing map.
	 */
	private Map<String, Object> configurations = null;
	
	public ConfigurableListFilterDetails(String listFilterId, String filterClassName) {
		super(listFilterId, filterClassName);
	}

	public ConfigurableListFilterDetails(String listFilterId, String filterClassName, ClassLoader filterLoader) {
		super(listFilterId, filterClassName, filterLoader);
	}

	public ConfigurableListFilterDetails(String listFilterId, String filterClassName, ClassLoader filterLoader, Map<String, Object> configurations) {
		super(listFilterId, filterClassName, filterLoader);
		this.configurations = configurations;
	}

	public void setConfigurations(Map<String, Object> configurations) {
		this.configurations = configurations;
	}
	public Map<String, Object> getConfigurations() {
		return configurations;
	}
}
