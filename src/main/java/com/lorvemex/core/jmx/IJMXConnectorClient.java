/*
 * Client for a remote JMX agent. The client is first set up with one of the initialise overloads,
 * then used to read attributes, invoke operations and query MBeans, and finally closed. It extends
 * Serializable, so implementations are serializable by type.
 */
package com.lorvemex.core.jmx;

import java.io.Serializable;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXServiceURL;

public interface IJMXConnectorClient extends Serializable
{
  /**
   * Separator, "->", for joining parts of an MBean path into one string.
   */
  public static final String MBEAN_PATH_SEPARATOR = "->";

  /**
   * Connects through a JNDI context name and credentials, with a protocol code and an RMI timeout
   * in milliseconds. The shorter overloads below drop the protocol, the timeout, or both.
   */
  public void initialise( String jndiContext, String jmxUserName, String jmxPassword,  int jmxProtocol, long rmiTimeoutMillis ) throws JMXException;
  public void initialise( String jndiContext, String jmxUserName, String jmxPassword,  int jmxProtocol ) throws JMXException;
  public void initialise( String jndiContextName, String jmxUserName, String jmxPassword ) throws JMXException;
  public void initialise( String jndiContextName, String jmxUserName, String jmxPassword, long rmiTimeoutMillis ) throws JMXException;
  /**
   * Connects straight to a host with a JMXServiceURL, without a JNDI lookup, and can also take an
   * RMI timeout.
   */
  public void initialise( String host, JMXServiceURL jmx ) throws JMXException;
  public void initialise( String host, JMXServiceURL jmx, long rmiTimeoutMillis ) throws JMXException;

  public JMXServiceURL getJMXServiceURL() throws JMXException;

  public String getApplicationId() throws JMXException;
  public boolean isRegistered( String name ) throws JMXException;
  public Object getAttribute( String name, String attribute ) throws JMXException;
  public Object getAttribute( ObjectName name, String attribute ) throws JMXException;

  public Object invoke( String name, String operationName ) throws JMXException;
  public Object invoke( ObjectName name, String operationName ) throws JMXException;
  /**
   * In standard JMX invocation, signature holds the class names of the parameter types, one for
   * each entry of parameters, in the same order.
   */
  public Object invoke( String name, String operationName, Object parameters[], String signature[]) throws JMXException;
  public Object invoke( ObjectName name, String operationName, Object parameters[], String signature[]) throws JMXException;
  /**
   * Takes a ClassLoader in place of a signature array.
   */
  public Object invoke( String name, String operationName, Object[] parameters, ClassLoader loader ) throws JMXException;

  public void close() throws JMXException;

  /**
   * Both queries take a name pattern and an optional filter, in the form of the standard JMX query
   * methods.
   */
  public Set<Object> queryMBeans( ObjectName name, QueryExp query ) throws JMXException;
  public Set<ObjectName> queryNames( ObjectName name, QueryExp query ) throws JMXException;
}
