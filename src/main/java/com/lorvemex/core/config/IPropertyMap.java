/*
 * A store with string keys and string values, with boolean, long and int getters that each take a
 * default. It also gives the names as an enumeration or a collection, removes or clears entries,
 * and gets or replaces the whole map.
 */
package com.lorvemex.core.config;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

public interface IPropertyMap
{
	public String getProperty(String key,String defaultValue);
    
	public String getProperty(String key);

	public boolean getBooleanProperty(String key,boolean defaultValue);

	public long getLongProperty(String key,long defaultValue);
	
	public int getIntProperty(String key,int defaultValue);
	
	public Enumeration<String> propertyNames();
	
    public Collection<String> getPropertyNames();
    
    public void setProperty(String key,String value);	    
    
    public void removeProperty(String key);
    
    public void clearProperties();
    
    public Map<String,String> getMap();
    
    public void setMap(Map<String,String> map);
}
