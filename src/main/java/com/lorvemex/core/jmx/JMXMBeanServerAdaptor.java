/*
 * Forwards MBean registration, attribute access, invocation and queries to a wrapped MBeanServer.
 * Every name-based call turns its string MBean name into an ObjectName through
 * JMXUtils.getMBeanObjectName, using the adaptor's domain. Each name-based method catches the
 * checked JMX exceptions it can raise and rethrows them as JMXException, with a short code and the
 * MBean name in the message, so callers handle one exception type. The two query methods take
 * ObjectName patterns directly and pass them through without translation or wrapping.
 */
package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Provides the MBeanServer interface to the Web Application and entity
 * classification layers.
 * 
 * 
 */
public class JMXMBeanServerAdaptor implements IJMXMBeanServer
{
	/**
	 * May be null: construction only touches it when the domain name is empty, so a null server
	 * surfaces later as the NoMBeanServer JMXException.
	 */
	private MBeanServer mBeanServer = null;

	/**
	 * Fixed for the adaptor's lifetime and prefixed to every MBean name that does not carry its
	 * own domain.
	 */
	private String domainName = null;

	private static Logger logger = Logger.getLogger( JMXMBeanServerAdaptor.class );

	/**
	 * Creates a new adaptor around the given MBeanServer.
	 * 
	 * @param mBeanServer
	 *            the underlying MBean server
	 * @param domainName
	 *            the domain name that MBean names are placed in; the MBean
	 *            server's default domain is used if empty
	 */
	public JMXMBeanServerAdaptor( MBeanServer mBeanServer, String domainName )
	{
		this.mBeanServer = mBeanServer;
		this.domainName = domainName;
		// An empty domain name is replaced by the server's default domain. This is the one place
		// the constructor calls the server, so a null server with an empty domain fails here with
		// NullPointerException.
		if ( StringUtils.isEmpty( domainName ) )
		{
			this.domainName = mBeanServer.getDefaultDomain();
		}
	}

	/**
	 * @see IJMXMBeanServer#registerMBean(Object, String)
	 */
	@Override
	public ObjectInstance registerMBean( Object mBean, String mBeanName ) throws JMXException
	{
		try
		{
			// Name mapping by JMXUtils, with domain Lorvemex: Pos->Till becomes
			// Lorvemex:type0=Pos,type1=Till, name=x becomes Lorvemex:name=x, and a name containing
			// both '=' and ':' is used unchanged.
			return this.mBeanServer.registerMBean( mBean, JMXUtils.getMBeanObjectName( this.domainName, mBeanName ) );
		}
		catch ( InstanceAlreadyExistsException e )
		{
			// Registering a second MBean under the same derived ObjectName lands here.
			throw new JMXException( e, "InstanceAlreadyExists", "Instance already exists:" + mBeanName );
		}
		catch ( MBeanRegistrationException e )
		{
			throw new JMXException( e, "RegistrationException", "Regsitration error with:" + mBeanName );
		}
		catch ( NotCompliantMBeanException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * Removes an MBean reference from the MBeanServer registry
	 * 
	 * @param mBeanName
	 *            the object name to be removed
	 * @throws JMXException
	 */
	@Override
	public void unregisterMBean( String mBeanName ) throws JMXException
	{
		try
		{
			this.mBeanServer.unregisterMBean( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ) );
		}
		catch ( InstanceNotFoundException e )
		{
			// Raised when no MBean is registered under the derived name, so unregistering twice
			// fails on the second call.
			throw new JMXException( e, "InstanceNoFound", "Instance not found:" + mBeanName );
		}
		catch ( MBeanRegistrationException e )
		{
			throw new JMXException( e, "RegistrationException", "Regsitration error with:" + mBeanName );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * Checks whether an MBean has already been registered.
	 * 
	 * @param mBeanName
	 *            the object name to check in the registry
	 * @throws JMXException
	 */
	@Override
	public boolean isRegistered( String mBeanName ) throws JMXException
	{
		try
		{
			// Only a malformed name or a missing server can fail here; an unknown MBean just
			// yields false.
			return this.mBeanServer.isRegistered( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ) );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * @see IJMXMBeanServer#setAttribute(String, Attribute)
	 */
	public void setAttribute( String mBeanName, Attribute attribute ) throws JMXException
	{
		try
		{
			this.mBeanServer.setAttribute( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ), attribute );
		}
		catch ( InstanceNotFoundException e )
		{
			throw new JMXException( e, "InstanceNoFound", "Instance not found:" + mBeanName );
		}
		catch ( AttributeNotFoundException e )
		{
			// The message carries the attribute name so a failure can be traced to the exact
			// attribute.
			throw new JMXException( e, "AttributeNotFoundException", "Attribute not found:" + mBeanName + " " + attribute.getName() );
		}
		catch ( InvalidAttributeValueException e )
		{
			throw new JMXException( e, "InvalidAttributeValue", "Invalid:" + mBeanName + " " + attribute.getValue().toString() );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( MBeanException e )
		{
			// MBeanException and ReflectionException share the InvalidMBean code, so callers
			// cannot tell them apart by code alone; the cause keeps the original exception.
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( ReflectionException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * @see IJMXMBeanServer#getAttribute(String, String)
	 */
	public Object getAttribute( String mBeanName, String attributeName ) throws JMXException
	{
		try
		{
			return this.mBeanServer.getAttribute( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ), attributeName );
		}
		catch ( AttributeNotFoundException e )
		{
			throw new JMXException( e, "AttributeNotFoundException", "Attribute not found:" + mBeanName + " " + attributeName );
		}
		catch ( InstanceNotFoundException e )
		{
			throw new JMXException( e, "InstanceNoFound", "Instance not found:" + mBeanName );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( MBeanException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( ReflectionException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * @see IJMXMBeanServer#getAttributes(String, String[])
	 */
	public AttributeList getAttributes( String mBeanName, String[] attributeNames ) throws JMXException
	{
		try
		{
			// Unreadable attributes are left out of the returned list rather than raising an
			// exception, so compare its size with attributeNames to detect misses.
			return this.mBeanServer.getAttributes( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ), attributeNames );
		}
		catch ( InstanceNotFoundException e )
		{
			throw new JMXException( e, "InstanceNoFound", "Instance not found:" + mBeanName );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( ReflectionException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * @see IJMXMBeanServer#setAttributes(String, AttributeList)
	 */
	public AttributeList setAttributes( String mBeanName, AttributeList attributes ) throws JMXException
	{
		try
		{
			// Likewise, this returns only the attributes actually set; values that could not be
			// set are missing from the result.
			return this.mBeanServer.setAttributes( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ), attributes );
		}
		catch ( InstanceNotFoundException e )
		{
			throw new JMXException( e, "InstanceNoFound", "Instance not found:" + mBeanName );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( ReflectionException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * @see IJMXMBeanServer#invoke(String, String, Object[], String[])
	 */
	public Object invoke( String mBeanName, String operation, Object[] data, String[] types ) throws JMXException
	{
		try
		{
			// data and types are passed unchanged, so types must list the fully qualified class
			// name of each argument, in order.
			return this.mBeanServer.invoke( JMXUtils.getMBeanObjectName( this.domainName, mBeanName ), operation, data, types );
		}
		catch ( InstanceNotFoundException e )
		{
			throw new JMXException( e, "InstanceNoFound", "Instance not found:" + mBeanName );
		}
		catch ( MalformedObjectNameException e )
		{
			throw new JMXException( e, "MalformedObjectName", "Malformed object name:" + mBeanName );
		}
		catch ( MBeanException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( ReflectionException e )
		{
			throw new JMXException( e, "InvalidMBean", "Invalid MBean:" + mBeanName );
		}
		catch ( java.lang.NullPointerException e )
		{
			throw new JMXException( e, "NoMBeanServer", "No underlying MBean Server" );
		}
	}

	/**
	 * @see IJMXMBeanServer#queryMBeans(ObjectName, QueryExp)
	 */
	public Set<Object> queryMBeans( ObjectName objectName, QueryExp expr ) throws JMXException
	{
		// The raw cast widens the server's Set of ObjectInstance to Set<Object> without copying. A
		// null objectName matches all MBeans, and nothing here is prefixed with the adaptor's
		// domain.
		return (Set)this.mBeanServer.queryMBeans( objectName, expr );
	}

	/**
	 * @see IJMXMBeanServer#queryNames(ObjectName, QueryExp)
	 */
	public Set<ObjectName> queryNames( ObjectName objectName, QueryExp expr ) throws JMXException
	{
		// A null server here throws NullPointerException directly rather than JMXException, since
		// neither query method wraps errors.
		return this.mBeanServer.queryNames( objectName, expr );
	}

	/**
	 * @see IJMXMBeanServer#getUnderlyingMBeanServer()
	 */
	public MBeanServer getUnderlyingMBeanServer() throws JMXException
	{
		// Returns the server exactly as passed to the constructor, which may be null.
		return this.mBeanServer;
	}

}
