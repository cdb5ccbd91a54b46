/*
 * Captures standard output and checks that main with no arguments prints the usage line. It then
 * runs main with context "ServicesTest" and device type "DemoDevice" on its own thread, polling
 * the captured text until the launcher's startup line appears. With the services up, it looks up
 * the configured datasource through the in-memory JNDI factory and connects to JMX on the
 * configured RMI port. The finally block stops the launcher, waits for its thread, restores
 * System.out and replays everything captured.
 */
package com.lorvemex.core.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Hashtable;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/**
 * Drives the command-line start with the database and JMX, as configured in lorvemex.xml.
 */
class RunServicesLauncherTest
{
	@Test
	void startsWithDatabaseAndJmxUntilStopped() throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flush makes printed text reach the buffer at once, which the polling loop below
		// depends on.
		System.setOut(new PrintStream(printed, true));
		// main runs on its own thread because it does not return until stop is called; the final
		// isAlive check confirms it ended.
		Thread run = new Thread(() -> RunServicesLauncher.main(new String[] { "ServicesTest", "DemoDevice" }));
		try
		{
			// No context and device type: only the usage line.
			RunServicesLauncher.main(new String[0]);
			assertTrue(printed.toString().contains("Usage: [-noDeploy]"));

			run.start();
			// Waits up to two minutes, leaving as soon as the startup line shows; the assertions
			// then report the whole output if it never did.
			long end = System.currentTimeMillis() + 120000;
			while (!printed.toString().contains("Services launcher ") && System.currentTimeMillis() < end)
			{
				Thread.sleep(200);
			}
			String out = printed.toString();
			assertTrue(out.contains("Services Running"), out);
			assertTrue(out.contains("Services launcher "), out);
			assertTrue(out.contains("DeploymentContextListener (ServicesTest):lorvemex-services"), out);

			// The datasource of lorvemex.xml is bound and reaches the embedded database.
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.lorvemex.core.jndi.InMemoryInitialContextFactory");
			DataSource dataSource = (DataSource) new InitialContext(env).lookup(PropertyRegistry.getDatasourceName());
			try (Connection connection = dataSource.getConnection())
			{
				assertTrue(connection.isValid(5));
			}

			// The JMX connector answers on the loopback address.
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + PropertyRegistry.getRmiServerPort() + "/jmxrmi/services");
			try (JMXConnector connector = JMXConnectorFactory.connect(url))
			{
				assertTrue(connector.getMBeanServerConnection().getMBeanCount() > 0);
			}
		}
		finally
		{
			RunServicesLauncher.stop(null);
			// Gives the launcher thread 15 seconds to finish after stop before isAlive is checked.
			run.join(15000);
			System.setOut(console);
			// Replays the captured output on the real console so it still shows in the test log.
			System.out.print(printed);
		}
		assertFalse(run.isAlive());
	}
}
