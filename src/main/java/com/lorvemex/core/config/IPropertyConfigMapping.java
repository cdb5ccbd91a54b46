/*
 * Pairs a class name with a source URL; ICorePropertyConfigs.getPropertyConfigMappings returns a
 * list of these.
 */
package com.lorvemex.core.config;

public interface IPropertyConfigMapping
{
	public String getClassName();
	
	public void setClassName(String className);
	
	public String getSourceUrl();
	
	public void setSourceUrl(String sourceUrl);
}
