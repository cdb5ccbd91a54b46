package com.lorvemex.core.jmx.tcp.client;

import com.lorvemex.core.jmx.IJMXConnectorServer;
import com.lorvemex.core.jmx.JMXConnectorClientAdaptor;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.net.MalformedURLException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * Client adaptor that lets the base class set up from a tcp JMXServiceURL, then replaces its
 * connector with a TCPConnector for the same host and port.
 */
public class JMXTCPConnectorClientAdaptor extends JMXConnectorClientAdaptor
{
	private static final long serialVersionUID = 1L;

	/*
	 * Add TCPConnector support for the JMXConnector created by the super class.
	 */
	@Override
	public void initialise(String domainName, String applicationId, String host)
	throws JMXException
	{
		initialise(domainName, applicationId, host, 0L);
	}

	@Override
	public void initialise(String domainName, String applicationId, String host, long connectionTimeoutMs)
	throws JMXException
	{	
		try
		{	
			int port = IJMXConnectorServer.DEFAULT_TCPIP_SERVER_PORT;
			// An empty Port property keeps the default port. A non-numeric value throws
			// NumberFormatException, which the catch below wraps in a JMXException.
			String portStr = PropertyRegistry.getJMXServerProperty(domainName, "Port","");
			if (!portStr.equals(""))
				port = Integer.parseInt(portStr);

			/*
			 * Create an URL for the TCP connector to connect
			 */
			JMXServiceURL url = new JMXServiceURL("service:jmx:tcp://" + host + ":" + port + "/" + applicationId);

			/*
			 * Let the base class create the connector for us first
			 */
			super.initialise(domainName, url);

			/*
			 * Now create the TCPConnector which will override whatever connector the super class is
			 * using.
			 */
			JMXConnector connector = new TCPConnector(host, port);

			// This must follow super.initialise so the TCPConnector is the connector that stays
			// set.
			setConnectorClient(connector);
		}
		catch (Exception ex)
		{
			throw new JMXException(ex, "Exception",ex.toString());
		}
	}
	
	
	@Override
	public void initialise(String domainName, String applicationId, String host, int port)
	throws JMXException
	{
		initialise(domainName, applicationId, host, port, 0L);
	}


	@Override
	public void initialise(String domainName, String applicationId, String host, int port, long connectionTimeoutMs)
	throws JMXException
	{	
		try
		{
			/*
			 * Create an URL for the TCP connector to connect
			 */
			JMXServiceURL url = new JMXServiceURL("service:jmx:tcp://" + host + ":" + port + "/" + applicationId);

			/*
			 * Let the base class create the connector for us first
			 */
			super.initialise(domainName, url);

			/*
			 * Now create the TCPConnector which will override whatever connector the super class is
			 * using.
			 */
			JMXConnector connector = new TCPConnector(host, port);

			setConnectorClient(connector);
		}
		catch (MalformedURLException ex)
		{
			// Only a malformed URL is wrapped here. Other failures from super.initialise propagate
			// unchanged.
			throw new JMXException(ex, "Exception",ex.toString());
		}
	}

	@Override
	public void initialise(String domainName, JMXServiceURL jmxUrl)
	throws JMXException
	{
		initialise(domainName, jmxUrl, 0L);
	}
	
	@Override
	public void initialise(String domainName, JMXServiceURL jmxUrl, long connectionTimeoutMs)
	throws JMXException
	{
		// JMXServiceURL reports port 0 when the URL names none, and that 0 is passed on to the
		// TCPConnector.
		String host = jmxUrl.getHost();
		int port = jmxUrl.getPort();
		/*
		 * Let the base class create the connector for us first
		 */
		super.initialise(domainName, jmxUrl);

		/*
		 * Now create the TCPConnector which will override whatever connector the super class is
		 * using.
		 */
		JMXConnector connector = new TCPConnector(host, port);

		setConnectorClient(connector);
	}


	/*
	 * Determine the application id from the last segment of the URL path.
	 */
	@Override
	protected String extractApplicationId(JMXServiceURL jmxUrl)
	{
		String applicationId = null;
		int pos = jmxUrl.getURLPath().lastIndexOf("/");
		if (pos != -1 && pos < jmxUrl.getURLPath().length())
			applicationId = jmxUrl.getURLPath().substring(pos+1);
		else applicationId = jmxUrl.getURLPath();

		return applicationId;
	}

}
