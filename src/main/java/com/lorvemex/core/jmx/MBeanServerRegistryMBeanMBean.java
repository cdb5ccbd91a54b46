package com.lorvemex.core.jmx;

/**
 * Management interface of the MBean Server Registry Standard MBean, named after
 * its implementation class following the Standard MBean naming pattern.
 */
public interface MBeanServerRegistryMBeanMBean
{
	/**
	 * Gets a list of server URLs for all registered MBean Servers
	 */
	public abstract String [] getServerURLList();
	
	/**
	 * Register a server
	 */
	public abstract void register(String hostName, int port, String applicationId);
	
	/**
	 * Is the server registered?
	 */
	public abstract boolean isRegistered(String hostName, int port, String applicationId);

	/**
	 * Unregister a server
	 */
	public abstract void unregister(String hostName, int port, String applicationId);
	
	/**
	 * Unregister a server by URL
	 */
	public abstract void unregisterByURL(String serverURL);
}
