/*
 * Implements JMXConnector for the plain TCP protocol of the TCPServer. Connecting only creates a
 * TCPMBeanServerConnection from the host and port, and closing only drops it. The connection
 * object is made again on the next connect or connection request. Connection listeners are kept in
 * a broadcaster of their own.
 */
package com.lorvemex.core.jmx.tcp.client;

import java.io.IOException;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.remote.JMXConnector;
import javax.security.auth.Subject;

/**
 * JMXConnector for the plain TCP protocol of the TCPServer. The TCPMBeanServerConnection opens a
 * socket per request, so connecting only marks the connector usable.
 */
public class TCPConnector implements JMXConnector
{
	private final String host;
	private final int port;
	/**
	 * Holds the connection notification listeners that are added and removed through this
	 * connector.
	 */
	private final NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();
	private TCPMBeanServerConnection connection = null;

	public TCPConnector(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	@Override
	public void connect() throws IOException
	{
		connect(null);
	}

	@Override
	public synchronized void connect(Map<String, ?> env) throws IOException
	{
		// Only the first call after creation or close makes a connection; later calls keep the
		// existing one and ignore env.
		if (connection == null)
		{
			connection = new TCPMBeanServerConnection(host, port);
		}
	}

	@Override
	public MBeanServerConnection getMBeanServerConnection() throws IOException
	{
		// Connects on demand, so callers may skip calling connect first.
		connect();
		return connection;
	}

	@Override
	public MBeanServerConnection getMBeanServerConnection(Subject delegationSubject) throws IOException
	{
		// The delegation subject is ignored, and the same connection is returned.
		return getMBeanServerConnection();
	}

	@Override
	public synchronized void close() throws IOException
	{
		// Drops the connection object only; a later connect makes a new one.
		connection = null;
	}

	@Override
	public void addConnectionNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback)
	{
		broadcaster.addNotificationListener(listener, filter, handback);
	}

	@Override
	public void removeConnectionNotificationListener(NotificationListener listener) throws ListenerNotFoundException
	{
		broadcaster.removeNotificationListener(listener);
	}

	@Override
	public void removeConnectionNotificationListener(NotificationListener l, NotificationFilter f, Object handback)
			throws ListenerNotFoundException
	{
		broadcaster.removeNotificationListener(l, f, handback);
	}

	@Override
	public String getConnectionId() throws IOException
	{
		return "tcp://" + host + ":" + port;
	}
}
