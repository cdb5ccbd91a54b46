/*
 * A read-only view of one data source definition: name, driver, server, credentials and a
 * string-to-string property map.
 */
package com.lorvemex.core.config;

import java.util.Map;

public interface IDatasourceDef
{
	public String getName();
	
	public String getDriverName();
	
	public String getServerName();
	
	public String getUsername();
	
	public String getPassword();
	
	public Map<String,String> getProperties();
}
