package com.lorvemex.core.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.jmx.factories.IJMXConnectorServerFactory;
import com.lorvemex.core.jmx.factories.JMXConnectorClientFactory;
import com.lorvemex.core.jmx.factories.JMXConnectorServerFactory;
import com.lorvemex.core.services.RunServicesLauncher;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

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
		// Port 0 makes the system pick a free port, which is closed again before the server binds
		// it.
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
		// Set after the usage run, before the real start reads it.
		PropertyRegistry.getCoreConfigs().setProperty("JMX.ConnectorType", IJMXConnectorServerFactory.TCP_IP_SERVER_TYPE);
		int port = freePort(JMXContext.getInstance().getDomainName());
		// The launcher runs on its own thread so the test can connect, and finally stops it and
		// waits up to 15 seconds.
		Thread run = new Thread(() -> RunServicesLauncher.main(new String[] { "JmxTest", "DemoDevice", "-noDatabase" }));
		run.start();
		try
		{
			IJMXConnectorClient client = JMXConnectorClientFactory.getInstance().getJMXConnectorClient(
				JMXConnectorClientFactory.TCP_IP_CLIENT_TYPE, JMXContext.getInstance().getDomainName(), "services", "127.0.0.1", port);
			// The Logging MBean appears only once the services are up: this polls every 200 ms for
			// up to 60 seconds.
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
			// The adaptor may not accept connections at once, so failures are retried every 200 ms
			// until 20 seconds have passed, then rethrown.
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
			// The page links the adaptor's own MBean, its name URL-encoded.
			assertTrue(page.contains("HtmlTest%3Atype0%3DhtmlAdapter"), page);
		}
		finally
		{
			server.stop();
		}
	}
}
