package com.lorvemex.core.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.jmx.factories.IJMXConnectorServerFactory;
import com.lorvemex.core.jmx.factories.JMXConnectorClientFactory;
import com.lorvemex.core.jmx.factories.JMXConnectorServerFactory;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.jmx.tcp.client.TCPMBeanServerConnection;
import com.lorvemex.core.jmx.tcp.server.TCPAdapter;
import com.lorvemex.core.services.RunServicesLauncher;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * The JMX connector servers chosen by JMX.ConnectorType: the TCP/IP server started by the launcher
 * answers the tree's TCP client, and the HTTP_DEBUG adaptor serves its MBean pages.
 */
class JMXConnectorTypesTest
{
	/**
	 * The servers take the port of the domain's JMX.{domain}.Server.Port setting and do not tell the
	 * one they bound, so a free one is found first.
	 */
	private static int freePort(String domainName) throws Exception
	{
		try (ServerSocket free = new ServerSocket(0))
		{
			PropertyRegistry.getCoreConfigs().setProperty("JMX." + domainName + ".Server.Port", String.valueOf(free.getLocalPort()));
			return free.getLocalPort();
		}
	}

	@Test
	void launcherStartsTheTcpServerAndTheTcpClientReadsAnMBean() throws Exception
	{
		// As in a real start, the launcher's logging (and its MBean) comes up before the settings
		// are read: with no arguments the launcher prints its usage line.
		RunServicesLauncher.main(new String[0]);
		PropertyRegistry.getCoreConfigs().setProperty("JMX.ConnectorType", IJMXConnectorServerFactory.TCP_IP_SERVER_TYPE);
		int port = freePort(JMXContext.getInstance().getDomainName());
		Thread run = new Thread(() -> RunServicesLauncher.main(new String[] { "JmxTest", "DemoDevice", "-noDatabase" }));
		run.start();
		try
		{
			IJMXConnectorClient client = JMXConnectorClientFactory.getInstance().getJMXConnectorClient(
				JMXConnectorClientFactory.TCP_IP_CLIENT_TYPE, JMXContext.getInstance().getDomainName(), "services", "127.0.0.1", port);
			long end = System.currentTimeMillis() + 60000;
			while (!client.isRegistered("Logging->-") && System.currentTimeMillis() < end)
			{
				Thread.sleep(200);
			}
			assertEquals("DemoDevice", client.getAttribute("Logging->-", "ServiceDeviceType"));
		}
		finally
		{
			RunServicesLauncher.stop(null);
			run.join(15000);
		}
	}

	/** An object of a class that no request carries. */
	static class NotARequest implements Serializable
	{
		private static final long serialVersionUID = 1L;
		static volatile boolean read = false;

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
			in.defaultReadObject();
			read = true;
		}
	}

	/**
	 * The TCP adapter reads the tree's client's requests, arguments and all, and no object of
	 * another class.
	 */
	@Test
	void tcpAdapterReadsTheClientsRequestsAndNoOtherClass() throws Exception
	{
		IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer("TcpTest");
		mBeanServer.registerMBean(new MBeanServerRegistryMBean(), "Registry");
		ObjectName name = JMXUtils.getMBeanObjectName("TcpTest", "Registry");
		try (ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try
				{
					while (true)
					{
						new Thread(new TCPAdapter(listener.accept(), mBeanServer)).start();
					}
				}
				catch (IOException closed)
				{
					// the test is over
				}
			}).start();
			TCPMBeanServerConnection client = new TCPMBeanServerConnection("127.0.0.1", listener.getLocalPort());
			Object[] args = { "host1", 2100, "App" };
			String[] signature = { "java.lang.String", "int", "java.lang.String" };
			client.invoke(name, "register", args, signature);
			assertEquals(Boolean.TRUE, client.invoke(name, "isRegistered", args, signature));

			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()))
			{
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(TCPAdapter.IS_REGISTERED);
				out.writeObject(new NotARequest());
				out.flush();
				assertTrue(new ObjectInputStream(socket.getInputStream()).readObject().toString().startsWith("ERROR"));
			}
			assertFalse(NotARequest.read);
		}
	}

	@Test
	void htmlAdaptorServesTheMBeanServer() throws Exception
	{
		int port = freePort("HtmlTest");
		IJMXConnectorServer server = JMXConnectorServerFactory.getInstance().getJMXConnectorServer(
			IJMXConnectorServerFactory.HTTP_DEBUG_SERVER_TYPE, "HtmlTest", "services");
		assertTrue(server.start());
		try
		{
			String page = null;
			long end = System.currentTimeMillis() + 20000;
			while (page == null)
			{
				try (InputStream in = new URL("http://127.0.0.1:" + port + "/").openStream())
				{
					page = new String(in.readAllBytes(), "UTF-8");
				}
				catch (java.io.IOException e)
				{
					if (System.currentTimeMillis() > end)
					{
						throw e;
					}
					Thread.sleep(200);
				}
			}
			assertTrue(page.contains("HtmlTest%3Atype0%3DhtmlAdapter"), page);
		}
		finally
		{
			server.stop();
		}
	}
}
