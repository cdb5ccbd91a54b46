/*
 * Wraps a javax.management MBeanServer. MBeans are addressed by string names for registering,
 * reading and writing attributes, invoking operations and querying. Each failure is reported as
 * JMXException.
 */
package com.lorvemex.core.jmx;

import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;

public interface IJMXMBeanServer
{
  public ObjectInstance registerMBean( Object object, String name ) throws JMXException;
  public void unregisterMBean( String name ) throws JMXException;
  public boolean isRegistered( String name ) throws JMXException;

  public void setAttribute( String name, Attribute attribute ) throws JMXException;

  public Object getAttribute( String name, String attribute ) throws JMXException;
  public AttributeList getAttributes( String name, String[] attributes ) throws JMXException;
  /**
   * Returns an AttributeList, following the standard JMX setAttributes.
   */
  public AttributeList setAttributes( String name, AttributeList attributes ) throws JMXException;

  public Object invoke( String name, String operationName, Object[] params, String[] signature ) throws JMXException;

  /**
   * Gives direct access to the wrapped server, for operations this interface does not cover.
   */
  public MBeanServer getUnderlyingMBeanServer() throws JMXException;

  /**
   * Unlike the other methods, the queries take an ObjectName pattern and a QueryExp rather than a
   * string name.
   */
  public Set<ObjectName> queryNames( ObjectName name, QueryExp query ) throws JMXException;
  public Set<Object> queryMBeans( ObjectName name, QueryExp query ) throws JMXException;
}
