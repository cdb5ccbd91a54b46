/*
 * Declares a factory that supplies an MBean server for a given host name.
 */
package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXException;

public interface IJMXMBeanServerFactory 
{
	/**
	 * Callers must handle JMXException, declared as the failure path for obtaining a server.
	 */
	public IJMXMBeanServer getMBeanServer(String host) throws JMXException;
}
