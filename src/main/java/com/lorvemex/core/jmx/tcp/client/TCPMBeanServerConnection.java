/*
 * Implements the JMX MBeanServerConnection interface over a plain TCP socket. Each remote call
 * opens a new socket, writes a command string and then its arguments as serialized objects, reads
 * one reply object and closes the socket again. Only isRegistered, getAttribute, getAttributes and
 * invoke talk to the server. The other members return null or false, or do nothing. Every remote
 * call reassigns the shared socket and stream fields, so each open, write, read and close sequence
 * assumes no other call on the same instance runs between its open and its close.
 */
package com.lorvemex.core.jmx.tcp.client;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.objectCache.ObjectInputStreamWithLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServerConnection;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Custom implementation of MBeanServerConnection that sends requests over a plain
 * TCP socket using object streams.
 */

public class TCPMBeanServerConnection implements MBeanServerConnection
{
	/**
	 * Set by open and used until close in each call's finally block; after close they still refer
	 * to the last call's closed socket and streams.
	 */
	private Socket socket = null;
	private ObjectOutputStream out = null;
	private ObjectInputStream in = null;
	/**
	 * These defaults are always replaced by the constructor's arguments.
	 */
	private String host = "localhost";
	private int port = 8085;

	public TCPMBeanServerConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

//===================================================================
// implementations
//===================================================================
	@Override
	public boolean isRegistered(final ObjectName objectName) throws IOException
	{
		// open builds a fresh socket for this call only; if it fails it logs the error and returns
		// false, and control falls through to the IOException below.
		if (open(host, port))
		{
			try {
				log("Calling isRegistered");
				// The write order is the wire protocol: the command name first, then the object
				// name as a string, and the server must read them in that order.
				out.writeObject("IS_REGISTERED");
				out.flush();
				out.writeObject(objectName.toString());
				out.flush();
				// Any reply that is not a Boolean, including null, is reported as not registered
				// rather than as an error.
				final Object result = in.readObject();
				if (!(result instanceof Boolean)) {
					return false;
				}
				return ((Boolean) result).booleanValue();
			}
			catch (IOException e) {
				// Rethrown unchanged; the finally block still closes the socket first.
				throw e;
			}
			catch (ClassNotFoundException e) {
				// Raised when the reply's class cannot be resolved by the context class loader; it
				// is logged and treated as not registered.
				Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Is Registered", e);
				return false;
			}
			finally
			{
				// Runs on every path out of the try, including returns and rethrows, so no socket
				// outlives a single call.
				close();
			}
		}
		// Reached only when open returned false.
		throw new IOException("Unable to connect to " + host + ":" + port);
	}

	@Override
	public Object getAttribute( final ObjectName objectName, final String attribute )
			throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException
	{
		if (open(host, port))
		{
			try {
				log("Calling getAttribute");
				out.writeObject("GET_ATTRIBUTE");
				out.flush();
				// The attribute name is sent before the object name, whereas invoke sends the
				// operation name before the object name.
				out.writeObject(attribute);
				out.flush();
				out.writeObject(objectName.toString());
				out.flush();
				// The reply is returned without any type check, so the caller gets whatever object
				// the server wrote.
				return in.readObject();
			}
			catch (IOException e) {
				throw e;
			}
			catch (ClassNotFoundException e) {
				Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Get Attribute.", e);
				// A null result here cannot be told apart from an attribute whose value is null.
				return null;
			}
			finally
			{
				close();
			}
		}
		throw new IOException("Unable to connect to " + host + ":" + port);
	}

	@Override
	public AttributeList getAttributes(final ObjectName objectName, final String[] attributes) throws InstanceNotFoundException, ReflectionException, IOException
	{
		if (open(host, port))
		{
			try {
				log("Calling getAttributes");
				out.writeObject("GET_ATTRIBUTES");
				out.flush();
				// The array is copied into a List before sending. A null array throws
				// NullPointerException after the command string is already written, and finally
				// still closes the socket.
				final List<String> attribs = new ArrayList<String>();
				for (int i = 0; i < attributes.length; i++) {
					attribs.add(attributes[i]);
				}
				out.writeObject(attribs);
				out.flush();
				out.writeObject(objectName.toString());
				out.flush();
				final Object result = in.readObject();
				// Any reply other than an AttributeList, such as null or a String, yields null.
				if (!(result instanceof AttributeList)) {
					return null;
				}
				return (AttributeList) result;
			}
			catch (IOException e) {
				throw e;
			}
			catch (ClassNotFoundException e) {
				Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Get Attributes", e);
				return null;
			}
			finally
			{
				close();
			}
		}
		throw new IOException("Unable to connect to " + host + ":" + port);
	}

	@Override
	public Object invoke( final ObjectName objectName, final String method, final Object[] parameters, final String[] signature )
			throws InstanceNotFoundException, MBeanException, ReflectionException, IOException
	{
		if (open(host, port))
		{
			try {
				log("Calling invoke");
				// Wire sequence for invoke: "INVOKE", the operation name, the object name, the
				// "ARGS" marker, the parameter list and then the signature list.
				out.writeObject("INVOKE");
				out.flush();
				out.writeObject(method);
				out.flush();
				out.writeObject(objectName.toString());
				out.flush();
				out.writeObject("ARGS");
				out.flush();
				// Both arrays must be non-null; empty arrays are sent as empty lists. A parameter
				// that is not serializable makes writeObject throw NotSerializableException, which
				// is an IOException and is rethrown.
				final List<Object> params = new ArrayList<>();
				for (int i = 0; i < parameters.length; i++) {
					params.add(parameters[i]);
				}
				out.writeObject(params);
				out.flush();
				final List<String> sig = new ArrayList<>();
				for (int i = 0; i < signature.length; i++) {
					sig.add(signature[i]);
				}
				out.writeObject(sig);
				out.flush();
				final Object result = in.readObject();
				// A reply equal to the "EMPTY_RESULT" string is mapped to null, so an operation
				// that really returns that exact string also reaches the caller as null. Any other
				// String or object is returned unchanged.
				if (result instanceof String) {
					if ( "EMPTY_RESULT".equals(result.toString())) {
						return null;
					}
					else {
						return result;
					}
				}
				else {
					return result;
				}
			}
			catch (IOException e) {
				throw e;
			}
			catch (ClassNotFoundException e) {
				Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Invoke", e);
				return null;
			}
			finally
			{
				close();
			}
		}
		throw new IOException("Unable to connect to " + host + ":" + port);
	}

	/**
	 * Returns null without contacting the server; the same holds for every other null-returning
	 * member below.
	 */
	@Override
	public Integer getMBeanCount() throws IOException
	{
		return null;
	}
	
	@Override
	public String getDefaultDomain() throws IOException
	{
		return null;
	}

	@Override
	public String[] getDomains() throws IOException
	{
		return null;
	}

	/**
	 * A no-op, so no exception tells the caller that nothing was unregistered; the other
	 * "Unsupported" members behave the same way.
	 */
	@Override
	public void unregisterMBean(final ObjectName objectName) throws InstanceNotFoundException,
			MBeanRegistrationException, IOException
	{
		/* Unsupported */
	}

	/**
	 * Always false, whatever the MBean's class is.
	 */
	@Override
	public boolean isInstanceOf(final ObjectName objectName, final String className) throws InstanceNotFoundException,
			IOException
	{
		return false;
	}

	@Override
	public void setAttribute(final ObjectName objectName, final Attribute attribute) throws InstanceNotFoundException,
			AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException,
			IOException
	{
		/* Unsupported */
	}

	@Override
	public MBeanInfo getMBeanInfo(final ObjectName objectName) throws InstanceNotFoundException,
			IntrospectionException, ReflectionException, IOException
	{
		return null;
	}

	@Override
	public void removeNotificationListener(final ObjectName objectName, final NotificationListener listener)
			throws InstanceNotFoundException, ListenerNotFoundException, IOException
	{
		/* Unsupported */
	}

	@Override
	public ObjectInstance getObjectInstance(final ObjectName objectName) throws InstanceNotFoundException, IOException
	{
		return null;
	}

	@Override
	public void removeNotificationListener(final ObjectName objectName, final ObjectName listenerName)
			throws InstanceNotFoundException, ListenerNotFoundException, IOException
	{
		/* Unsupported */
	}

	@Override
	public Set queryMBeans(final ObjectName objectName, final QueryExp query) throws IOException
	{
		return null;
	}

	@Override
	public Set queryNames(final ObjectName objectName, final QueryExp query) throws IOException
	{
		return null;
	}

	@Override
	public AttributeList setAttributes(final ObjectName objectName, final AttributeList attributes) throws
			InstanceNotFoundException, ReflectionException, IOException
	{
		return null;
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName objectName) throws ReflectionException,
			InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException,
			IOException
	{
		return null;
	}

	@Override
	public void addNotificationListener(final ObjectName objectName, final NotificationListener listener,
			final NotificationFilter filter, final Object handback) throws InstanceNotFoundException, IOException
	{
		/* Unsupported */
	}

	@Override
	public void removeNotificationListener(final ObjectName objectName, final NotificationListener listener,
			final NotificationFilter filter, final Object handback) throws InstanceNotFoundException,
			ListenerNotFoundException, IOException
	{
		/* Unsupported */
	}

	@Override
	public void addNotificationListener(final ObjectName objectName, final ObjectName listenerName,
			final NotificationFilter filter, final Object handback) throws InstanceNotFoundException, IOException
	{
		/* Unsupported */
	}

	@Override
	public void removeNotificationListener(final ObjectName objectName, final ObjectName listenerName,
			final NotificationFilter filter, final Object handback) throws InstanceNotFoundException,
			ListenerNotFoundException, IOException
	{
		/* Unsupported */
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName objectName, final ObjectName loaderName)
			throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException,
			NotCompliantMBeanException, InstanceNotFoundException, IOException
	{
		return null;
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName objectName, final Object[] params,
			String[] signature) throws ReflectionException, InstanceAlreadyExistsException,
			MBeanRegistrationException, MBeanException, NotCompliantMBeanException, IOException
	{
		return null;
	}

	@Override
	public ObjectInstance createMBean(final String className, final ObjectName objectName, final ObjectName loaderName,
			final Object[] params, final String[] signature) throws ReflectionException,
			InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException,
			InstanceNotFoundException, IOException
	{
		return null;
	}

//===================================================================
// privates
//===================================================================
	private boolean open(String host, int port)
	{
		try
		{
			// A new TCP connection for each call, to the host and port given by the caller.
			socket = new Socket(host, port);
			// The output stream is created first because the ObjectOutputStream constructor writes
			// the stream header, while the input stream's constructor blocks until it reads the
			// server's header. The input stream resolves reply classes through the calling
			// thread's context class loader.
			out = new ObjectOutputStream(socket.getOutputStream());
			in = new ObjectInputStreamWithLoader(socket.getInputStream(), Thread.currentThread().getContextClassLoader());
			return true;
		}
		catch (UnknownHostException e) {
			// Connection errors are logged and reported as false; the calling method turns this
			// into an IOException.
			Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Open", e);
			return false;
		}
		catch (IOException e) {
			Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Open", e);
			return false;
		}
	}


	/**
	 * Closing the socket also closes both object streams. A failure is logged and reported as
	 * false, and the calling methods ignore that result.
	 */
	private boolean close()
	{
		try {
			socket.close();
			return true;
		}
		catch (IOException e) {
			Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_ERROR, "Close", e);
			return false;
		}
	}

	private void log(String message)
	{
		// Trace messages use the debug level, so they appear only when that level is enabled.
		Logger.getLogger(TCPMBeanServerConnection.class.getName()).log(Logger.LOG_DEBUG, message);
	}
}
