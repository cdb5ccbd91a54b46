/*
 * Base for JMX clients that reach a remote MBean server through a JMXConnector which a subclass
 * supplies via setConnectorClient. initialise only records the domain, URL and an application id
 * that the subclass extracts from the URL; no connection is made there. The name-based methods
 * turn a bean name into an ObjectName with JMXUtils and the domain, then call the server
 * connection, wrapping each checked JMX exception in a JMXException with a short code. A static
 * counter shared by all instances counts clients: setConnectorClient raises it and a successful
 * close lowers it.
 */
package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.IntrospectionException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * Adaptor for JMX Client implementations
 */
public abstract class JMXConnectorClientAdaptor
  implements IJMXConnectorClient
{
	private static final long serialVersionUID = 1L;

	/**
	 * Read once at class load from the core configuration, defaulting to 50. It is only a warning
	 * threshold, and clients beyond it are still accepted.
	 */
	private static final int JMX_MAX_CLIENT_COUNT = PropertyRegistry.getCoreConfigs().getIntProperty("JMX.MaxActiveClientCount", 50);

	private static final int INITIAL_MAX_LOG_ENTRIES = 10;
	private static final int RELOG_DELAY_SECS = 60;

	/**
	 * The two constants above are passed in to limit how often this logger writes, which matters
	 * for the count warning that can repeat on every new client.
	 */
	private static final Logger logger =
	  Logger.getRestrictedVolumeLogger(JMXConnectorClientAdaptor.class.getName(),
	                                   INITIAL_MAX_LOG_ENTRIES,
	                                   RELOG_DELAY_SECS);

	/**
	 * Static, so the count covers every adaptor in the JVM rather than one instance.
	 */
	private static final AtomicInteger CLIENT_COUNT = new AtomicInteger();
	private JMXConnector connectorClient = null;
	private String domainName = null;
	private String applicationId = null;
	private JMXServiceURL url = null;

	/**
	 * @see com.lorvemex.core.jmx.IJMXConnectorClient#initialise(java.lang.String, javax.management.remote.JMXServiceURL)
	 */
	@Override
	public void initialise( String domainName,
	                        JMXServiceURL url )
	  throws JMXException
	{
		// Order matters here, because extractApplicationId runs after the fields are set and may
		// use the URL given in this call.
		this.domainName = domainName;
		this.url = url;
		this.applicationId = extractApplicationId( url );
	}
	
	/**
	 * Gets the JMX service URL.
	 */
	public JMXServiceURL getJMXServiceURL()
	  throws JMXException
	{
		return this.url;
	}
	
	/**
	 * Gets the application id extracted from the URL.
	 */
	public String getApplicationId()
	{
		return this.applicationId;
	}
	
	/**
	 * Has the MBean been registered?
	 */
	@Override
	public boolean isRegistered( String mBeanName )
	  throws JMXException
	{
		boolean result = false;

		// Without a connector, the answer is false rather than an error.
		if (this.connectorClient != null)
		{
			try
			{
				ObjectName mBeanObjectName = JMXUtils.getMBeanObjectName( this.domainName, mBeanName );
				// An IOException while asking the server is swallowed, so an unreachable server
				// also reports false; only a malformed name raises a JMXException.
				if (this.connectorClient.getMBeanServerConnection().isRegistered( mBeanObjectName ))
				{
					result = true;
				}
			}
			catch (java.io.IOException ioE)
			{
				// do nothing
			}
			catch (javax.management.MalformedObjectNameException monE)
			{
				throw new JMXException( monE, "MalformedObjectName", "Malformed Object Name" );
			}
		}

		return result;
	}

	/**
	 * Invoke an action on the named MBean.
	 * Method does not pass in any data.
	 */
	@Override
	public Object invoke( String mBeanName,
	                      String methodName )
	  throws JMXException
	{
		// The null arrays are replaced with empty ones by the four-argument overload, which gives
		// a call with no parameters.
		return invoke( mBeanName, methodName, (Object[]) null, (String[]) null );
	}

	/**
	 * Invoke an MBean action.
	 * Method does not pass in any data.
	 */
	public Object invoke( ObjectName mBeanObjectName,
	                      String methodName )
	  throws JMXException
	{
		return invoke( mBeanObjectName, methodName, (Object[]) null, (String[]) null );
	}
	
	public Object getAttribute( String mBeanName, String attribute)
    throws JMXException
	{
	  Object result = null;

	    try
	    {
	      // The bean name is qualified with this client's domain; the ObjectName overload below
	      // skips this step and so has no malformed-name case.
	      ObjectName mBeanObjectName = JMXUtils.getMBeanObjectName( this.domainName, mBeanName );

	      // Each checked exception below is rethrown as a JMXException with its own code and the
	      // original message.
	      result = this.connectorClient.getMBeanServerConnection().getAttribute( mBeanObjectName, attribute );
	    }
	    catch (javax.management.MalformedObjectNameException monE)
	    {
	      throw new JMXException( monE, "MalformedObjectName", monE.getMessage() );
	    }
	    catch (javax.management.InstanceNotFoundException infE)
	    {
	      throw new JMXException( infE, "InstanceNoFound", infE.getMessage() );
	    }
	    catch (javax.management.MBeanException mbE)
	    {
	      throw new JMXException( mbE, "Exception", mbE.getMessage() );
	    }
	    catch (javax.management.ReflectionException refE)
	    {
	      throw new JMXException( refE, "ReflectionException", refE.getMessage() );
	    }
	    catch (java.io.IOException ioE)
	    {
	      throw new JMXException( ioE, "IOError", ioE.getMessage() );
	    }
	    catch (javax.management.AttributeNotFoundException anfE)
	    {
	      throw new JMXException( anfE, "AttributeNotFoundException", anfE.getMessage() );
	    }

	    return result;

	}
	
  public Object getAttribute( ObjectName mBeanObjectName, String attribute)
    throws JMXException
  {
    Object result = null;

      try
      {

        result = this.connectorClient.getMBeanServerConnection().getAttribute( mBeanObjectName, attribute );
      }
      catch (javax.management.InstanceNotFoundException infE)
      {
        throw new JMXException( infE, "InstanceNoFound", infE.getMessage() );
      }
      catch (javax.management.MBeanException mbE)
      {
        throw new JMXException( mbE, "Exception", mbE.getMessage() );
      }
      catch (javax.management.ReflectionException refE)
      {
        throw new JMXException( refE, "ReflectionException", refE.getMessage() );
      }
      catch (java.io.IOException ioE)
      {
        throw new JMXException( ioE, "IOError", ioE.getMessage() );
      }
      catch (javax.management.AttributeNotFoundException anfE)
      {
        throw new JMXException( anfE, "AttributeNotFoundException", anfE.getMessage() );
      }

      return result;

  }

	/**
	 * @see com.lorvemex.core.jmx.IJMXConnectorClient#invoke(java.lang.String, java.lang.String, java.lang.Object[], java.lang.String[])
	 */
	@Override
	public Object invoke( String mBeanName,
	                      String methodName,
	                      Object[] data,
	                      String[] dataTypes )
	  throws JMXException
	{
		Object result = null;

		// Prevent null pointer exceptions
		if (data == null)
		{
			data = new Object[]
			{
			};
		}
		if (dataTypes == null)
		{
			dataTypes = new String[]
			{
			};
		}

		try
		{
			// data and dataTypes go to the server unchanged apart from the null defaults, so the
			// two arrays must line up element by element.
			ObjectName mBeanObjectName = JMXUtils.getMBeanObjectName( this.domainName, mBeanName );

			result = this.connectorClient.getMBeanServerConnection().invoke( mBeanObjectName, methodName, data, dataTypes );
		}
		catch (javax.management.MalformedObjectNameException monE)
		{
			throw new JMXException( monE, "MalformedObjectName", monE.getMessage() );
		}
		catch (javax.management.InstanceNotFoundException infE)
		{
			throw new JMXException( infE, "InstanceNoFound", infE.getMessage() );
		}
		catch (javax.management.MBeanException mbE)
		{
			throw new JMXException( mbE, "Exception", mbE.getMessage() );
		}
		catch (javax.management.ReflectionException refE)
		{
			throw new JMXException( refE, "ReflectionException", refE.getMessage() );
		}
		catch (java.io.IOException ioE)
		{
			throw new JMXException( ioE, "IOError", ioE.getMessage() );
		}

		return result;
	}

	/**
	 * Invoke an action on the MBean with the given object name.
	 */
	public Object invoke( ObjectName mBeanObjectName,
	                      String methodName,
	                      Object[] data,
	                      String[] dataTypes )
	  throws JMXException
	{
		Object result = null;

		// Prevent null pointer exceptions
		if (data == null)
		{
			data = new Object[]
			{
			};
		}
		if (dataTypes == null)
		{
			dataTypes = new String[]
			{
			};
		}

		try
		{
			// The ObjectName is used as given, with no domain added, unlike the name-based
			// overload above.
			result = this.connectorClient.getMBeanServerConnection().invoke( mBeanObjectName, methodName, data, dataTypes );
		}
		catch (javax.management.InstanceNotFoundException infE)
		{
			throw new JMXException( infE, "InstanceNoFound", infE.getMessage() );
		}
		catch (javax.management.MBeanException mbE)
		{
			throw new JMXException( mbE, "Exception", mbE.getMessage() );
		}
		catch (javax.management.ReflectionException refE)
		{
			throw new JMXException( refE, "ReflectionException", refE.getMessage() );
		}
		catch (java.io.IOException ioE)
		{
			throw new JMXException( ioE, "IOError", ioE.getMessage() );
		}

		return result;
	}

	/**
	 * Invoke an MBean action, resolving the operation signature by matching the
	 * data against the parameter types loaded with the given class loader.
	 * Returns null if no matching operation is found.
	 */
	public Object invoke( String mBeanName,
	                      String methodName,
	                      Object[] data,
	                      ClassLoader classLoader )
	  throws JMXException
	{

		// Matches on the runtime classes of the arguments instead of asking the caller for type
		// names. An argument array that is null is treated as empty, and a result of null can mean
		// either that no operation matched or that the operation returned null.
		Object result = null;

		// Prevent null pointer exceptions
		if (data == null)
		{
			data = new Object[]
			{
			};
		}

		try
		{
			ObjectName mBeanObjectName = JMXUtils.getMBeanObjectName( this.domainName, mBeanName );

			MBeanServerConnection serverConnection = this.connectorClient.getMBeanServerConnection();

			MBeanInfo mbeanInfo = serverConnection.getMBeanInfo( mBeanObjectName );

			MBeanOperationInfo[] opInfoArray = mbeanInfo.getOperations();
			MBeanOperationInfo matchingMBeanOperationInfo = null;
			// The first operation whose name, parameter count and every parameter type fit is
			// chosen; overloads listed later are never tried once one matches.
			for (MBeanOperationInfo opInfo : opInfoArray)
			{
				// Find a matching method
				if (opInfo.getName().equals( methodName ))
				{
					MBeanParameterInfo[] paramInfoArray = opInfo.getSignature();
					// Is the number of parameters the same?
					if (paramInfoArray.length == data.length)
					{
						boolean failLookup = false;
						// Check that the classes match
						for (int ii = 0; ii < paramInfoArray.length && !failLookup; ii++)
						{
							MBeanParameterInfo paramInfo = paramInfoArray[ii];
							String typeName = paramInfo.getType();

							Class type = null;
							try
							{
								// The declared type name is loaded with the given class loader and
								// must be a supertype of the argument's runtime class. A type name
								// that cannot be loaded, such as a primitive like "int", or a null
								// argument, ends up in the catch below and rejects this operation.
								type = classLoader.loadClass( typeName );
								if (!type.isAssignableFrom( data[ii].getClass() ))
								{
									failLookup = true;
								}
							}
							catch (Exception e)
							{
								failLookup = true;
							}
						}
						if (!failLookup)
						{
							matchingMBeanOperationInfo = opInfo;
							break; // Found!
						}
					}
				}
			}

			// Did we find a match?
			if (matchingMBeanOperationInfo != null)
			{
				MBeanParameterInfo[] paramInfoArray = matchingMBeanOperationInfo.getSignature();
				// The signature comes from the matched operation, so the server receives its exact
				// declared type names. For example, data {"abc"} against an operation taking
				// java.lang.String gives the types {"java.lang.String"}.
				String[] dataTypes = new String[paramInfoArray.length];

				for (int ii = 0; ii < dataTypes.length; ii++)
				{
					MBeanParameterInfo paraminfo = paramInfoArray[ii];

					dataTypes[ii] = paraminfo.getType();
				}

				result = this.connectorClient.getMBeanServerConnection().invoke( mBeanObjectName, methodName, data, dataTypes );
			}

		}
		catch (javax.management.MalformedObjectNameException monE)
		{
			throw new JMXException( monE, "MalformedObjectName", monE.getMessage() );
		}
		catch (javax.management.InstanceNotFoundException infE)
		{
			throw new JMXException( infE, "InstanceNoFound", infE.getMessage() );
		}
		catch (javax.management.MBeanException mbE)
		{
			throw new JMXException( mbE, "Exception", mbE.getMessage() );
		}
		catch (javax.management.ReflectionException refE)
		{
			throw new JMXException( refE, "ReflectionException", refE.getMessage() );
		}
		catch (java.io.IOException ioE)
		{
			throw new JMXException( ioE, "IOError", ioE.getMessage() );
		}
		catch (IntrospectionException isE)
		{
			// Introspection failures share the "ReflectionException" code with reflection errors.
			throw new JMXException( isE, "ReflectionException", isE.getMessage() );
		}

		return result;

	}

	/**
	 * Query the MBean Objectnames live at the invocation.  The ObjectName 
	 * provided can contain wildcard elements
	 */
	public Set queryNames( ObjectName objectName,
	                       QueryExp expr )
	  throws JMXException
	{
		try
		{
			MBeanServerConnection serverConnection = this.connectorClient.getMBeanServerConnection();
			// Following the JMX rules, a null name matches every MBean and a null expression
			// applies no extra filter.
			return serverConnection.queryNames( objectName, expr );
		}
		catch (java.io.IOException ioE)
		{
			throw new JMXException( ioE, "IOError", ioE.getMessage() );
		}
	}

	/**
	 * Query the MBeans live at the invocation.  The ObjectName used 
	 * provided can contain wildcard elements. The
	 * QueryExp provides a way of selecting particular mbeans only.
	 * Will return instances of ObjectInstance
	 */
	public Set queryMBeans( ObjectName objectName,
	                        QueryExp expr )
	  throws JMXException
	{
		try
		{
			MBeanServerConnection serverConnection = this.connectorClient.getMBeanServerConnection();
			return serverConnection.queryMBeans( objectName, expr );
		}
		catch (java.io.IOException ioE)
		{
			throw new JMXException( ioE, "IOError", ioE.getMessage() );
		}
	}

	/**
	 * @see com.lorvemex.core.jmx.IJMXConnectorClient#close()
	 */
	@Override
	public void close()
	  throws JMXException
	{
		try
		{
			// The count is lowered only after the connector closes without an IOException; on
			// failure the error is logged at debug level and swallowed, and the count stays as it
			// was.
			this.connectorClient.close();
			
			decreaseClientCount();
		}
		catch (IOException ioE)
		{
			JMXConnectorClientAdaptor.logger.log( Logger.LOG_DEBUG, "JMX client closing failed", ioE );
		}
	}

	/**
	 * Gets the connectorClient property
	 */
	protected JMXConnector getConnectorClient()
	{
		return this.connectorClient;
	}

	/**
	 * Set up the connectorClient property
	 */
	protected void setConnectorClient( JMXConnector connectorClient )
	{
		// Each call counts one more client before storing the connector; going over the limit only
		// logs a warning and does not stop the assignment.
		if (CLIENT_COUNT.incrementAndGet() > JMX_MAX_CLIENT_COUNT)
			JMXConnectorClientAdaptor.logger.log( Logger.LOG_WARNING, String.format("Number of active JMX clients %d, exceeds the maximum count of %d",CLIENT_COUNT.get(), JMX_MAX_CLIENT_COUNT) );
		
		this.connectorClient = connectorClient;
	}

	/**
	 * Extracts an applicationId from the URL.  Depends on the connection provider type.
	 */
	protected abstract String extractApplicationId( JMXServiceURL url );
	
	private static void decreaseClientCount()
	{
		// Compare-and-set loop that lowers the count by one but never below zero: it rereads the
		// value and retries whenever another thread changed it first. For example, a count of 0 is
		// left at 0.
		int val = CLIENT_COUNT.get();
		boolean success = false;
		while( ( val > 0 ) && !success )
		{
			success = CLIENT_COUNT.compareAndSet(val, val - 1 ); 
			if( !success )
			{
				val = CLIENT_COUNT.get();
			}
		}
	}

}
