/*
 * A property map that also carries a config id and a settable source string.
 */
package com.lorvemex.core.config;

public interface IPropertyConfigs extends IPropertyMap
{
	public String getConfigID();
	
	public void setSource(String source);
	
	public String getSource();
}
