/*
 * Keeps an in-memory list of MBean servers, each identified by host, port and application id, and
 * exposes it for management as a Standard MBean. register adds an entry unless an equal one is
 * present, and the two unregister methods remove every matching entry, one by identity fields and
 * one by the URL built from them. All public methods are synchronized on the registry, so reads
 * and changes of the list never interleave.
 */
package com.lorvemex.core.jmx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of a Standard MBean, a basic set of core services which uses 
 * implementation classes and interfaces which are created with specific naming patterns.
 * This implementation class allows the MBean Server Registry to be controlled while
 * it is running.
 */
public class MBeanServerRegistryMBean
	implements MBeanServerRegistryMBeanMBean
{
	/**
	 * Value holder for one registered server; equality compares all three fields, and that
	 * equality drives duplicate checks and removal.
	 */
	private class RegisteredServer
	{
		public RegisteredServer(String hostName, int port, String applicationId)
		{
			this.hostName = hostName;
			this.port = port;
			this.applicationId = applicationId;
		}
		
		private String hostName = null;
		private int port = -1;
		private String applicationId = null;
		
		public String getHostName() {
			return hostName;
		}
		
		public void setHostName(String hostName) {
			this.hostName = hostName;
		}
		
		public int getPort() {
			return port;
		}
		
		public void setPort(int port) {
			this.port = port;
		}

		public String getApplicationId() {
			return applicationId;
		}
	
		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}
		
		public String getServerURL()
	  {
			return "service:jmx:rmi:///jndi/rmi://" + hostName + ":" + port + "/jmxrmi" + "/" + applicationId;
	  }
		
		@Override
		public boolean equals(Object obj)
		{
			boolean result = false;
			
			if (obj instanceof RegisteredServer)
			{
				RegisteredServer compare = ((RegisteredServer)obj);
				
				if (this.hostName.equals(compare.getHostName()) &&
						this.port == compare.getPort() &&
						this.applicationId.equals(compare.getApplicationId()))
				{
					result = true;
				}
			}
			
			return result;
		}
	}
	
	/**
	 * Holds entries in registration order, so getServerURLList returns URLs in that order.
	 */
	private List<RegisteredServer> servers = new ArrayList<RegisteredServer>();
	
	/**
	 * Gets a list of server URLs for all registered MBean Servers
	 */
	@Override
	public synchronized String[] getServerURLList()
	{
		List<String> list = new ArrayList<String>();
		for(RegisteredServer server:servers)
		{
			list.add(server.getServerURL());
		}
		
		return list.toArray(new String[]{});
	}
	
	/**
	 * @see com.lorvemex.core.jmx.MBeanServerRegistryMBeanMBean#register(java.lang.String, int, java.lang.String)
	 */
	@Override
	public synchronized void register( String hostName,
	                      int port,
	                      String applicationId )
	{
		RegisteredServer newServer = new RegisteredServer(hostName, port, applicationId);
		
		boolean exists = false; 
		// A linear scan over every entry; an equal entry already present leaves the list
		// unchanged, so registering the same server twice keeps one entry.
		for (RegisteredServer server:this.servers)
		{
			if (server.equals(newServer))
			{
				exists = true;
			}
		}
		
		if (!exists)
		{
			this.servers.add(newServer);
		}
	}
	
	/**
	 * @see com.lorvemex.core.jmx.MBeanServerRegistryMBeanMBean#isRegistered(java.lang.String, int, java.lang.String)
	 */
	@Override
	public synchronized boolean isRegistered( String hostName, int port, String applicationId )
	{
		for (RegisteredServer server:this.servers)
		{
			// A fresh probe is built for each entry compared; the result would be the same if it
			// were built once before the loop.
			RegisteredServer compareServer = new RegisteredServer(hostName, port, applicationId);
			if (server.equals(compareServer))
			{
				return true;
			}
		}
		
		// if we get here it's not registered
		return false;
	}
	
	/**
	 * @see com.lorvemex.core.jmx.MBeanServerRegistryMBeanMBean#unregister(java.lang.String, int, java.lang.String)
	 */
	@Override
	public synchronized void unregister( String hostName,
	                        int port,
	                        String applicationId )
	{
		Iterator<RegisteredServer> iter = this.servers.iterator();
		
		RegisteredServer compareServer = new RegisteredServer(hostName, port, applicationId);

		// Removes every equal entry through the iterator, which avoids the
		// ConcurrentModificationException that removing from the list directly during the loop
		// would cause.
		while (iter.hasNext())
		{
			if ((iter.next()).equals(compareServer))
			{
				iter.remove();
			}
		}
	}
	
	/**
	 * @see com.lorvemex.core.jmx.MBeanServerRegistryMBeanMBean#unregisterByURL(java.lang.String)
	 */
	@Override
	public synchronized void unregisterByURL(String serverURL) 
	{
		Iterator<RegisteredServer> iter = this.servers.iterator();
		
		while (iter.hasNext())
		{
			// Compares the URL rebuilt from each entry, so the argument must match the format of
			// getServerURL exactly; an unknown URL removes nothing.
			if ((iter.next()).getServerURL().equals(serverURL))
			{
				iter.remove();
			}
		}
	}
}
