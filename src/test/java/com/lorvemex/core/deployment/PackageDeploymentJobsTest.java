/*
 * Runs package deployment end to end, with a local JDK HttpServer standing in for the BPEL and
 * Axis2 runtimes. Results are checked on disk, in the entity and extension registries, and in the
 * request bodies the server records. Settings point at that server and at a data home wiped for
 * the test; the first test restores the data home setting afterwards. The second test calls the
 * two archive deployers directly, with configs built by state. It runs them first against a server
 * that rejects logins and uploads, then with file-system deployment into a temporary folder.
 */
package com.lorvemex.core.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.config.DeploymentHandlerConfig;
import com.lorvemex.core.deployment.axis2.Axis2ArchiveDeployer;
import com.lorvemex.core.deployment.bpel.BPELArchiveDeployer;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.localisation.MessageResource;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.packages.ExtensionPointRegistry;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.deployment.CoreUIPackageDeploymentContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * Deploys the packages of deploymentTest/Packages.xml through the deployment context as
 * RunServicesLauncher joins it, without a database: the handlers register the entity (with the
 * class the second package overrides it with) and the extension, copy the deployment files, store
 * the message resource the process names and an entity file, delete a deprecated file, and upload
 * the BPEL and Axis2 archives to runtimes started here.
 */
class PackageDeploymentJobsTest
{
	@Test
	void deploysThePackageHandlersWithoutADatabase() throws Exception
	{
		// Request bodies are stored by path; the map is concurrent because the server's dispatcher
		// thread writes to it while the test thread reads it.
		Map<String, String> received = new ConcurrentHashMap<String, String>();
		// Port 0 lets the system pick a free port, which getAddress reports when the URLs are
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// ISO-8859-1 turns each byte into exactly one char, so binary multipart bodies survive
			// as text for the contains checks.
			received.put(exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Saved so the finally block can restore the setting, or remove it if it was unset.
		String dataHomeSetting = PropertyRegistry.getCoreConfigs().getProperty("Common.ApplicationDataHome");
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			PropertyRegistry.getCoreConfigs().setProperty("Bpel.RuntimeURL", url + "/bpel");
			PropertyRegistry.getCoreConfigs().setProperty("axis2.url", url + "/axis2");
			// the handler's settings, not the web app's service folder of lorvemex.xml
			PropertyRegistry.getCoreConfigs().setProperty("axis2.deployThroughFileSystem", "");
			PropertyRegistry.getCoreConfigs().setProperty("axis2.serviceFolder", "");
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", PropertyRegistry.getApplicationHome() + "/Data/DeploymentTest");
			File dataHome = new File(PropertyRegistry.getApplicationDataHome());
			// Wiping the data home means the file checks below see only what this run produced.
			FileUtils.delete(dataHome);
			// A stale file placed beforehand lets the test check that the deprecated-file handler
			// deletes it.
			File stale = new File(dataHome, "old/stale.xml");
			stale.getParentFile().mkdirs();
			Files.write(stale.toPath(), "<stale/>".getBytes(StandardCharsets.UTF_8));

			IPackageDeploymentContext context = new CoreUIPackageDeploymentContext("DeploymentTest", getClass().getClassLoader(), "deploymentTest");
			context.setDeploymentHandlerModes(new HashSet<String>(Arrays.asList("MANDATORY", "CLASS_LOADER", "UNSPECIFIED")));
			PackageDeployerUtil.processPackages("DeploymentTest", context, true, true);

			// The second package overrides the entity's class.
			assertEquals("com.lorvemex.core.deployment.artefact.DeploymentArtefactKey",
					EntityFactory.getInstance().getEntityClassName(new QName("urn:deploymentTest", "artefact")));
			// get(0) expects orderAudit to be the first extension registered for orders.save.
			assertEquals("orderAudit", ExtensionPointRegistry.getInstance().getExtensionPoints("orders.save").get(0).getExtensionId());

			// cfg/top.xml and cfg/sub/inner.xml show a folder copied with its subfolder, and
			// top.xml a file copied straight into the data home.
			assertTrue(new File(dataHome, "cfg/top.xml").isFile());
			assertTrue(new File(dataHome, "cfg/sub/inner.xml").isFile());
			assertTrue(new File(dataHome, "top.xml").isFile());
			assertFalse(stale.exists());
			// The handler of the DATA_FOLDER mode is left out in the STANDARD modes.
			assertFalse(new File(dataHome, "legacy").exists());

			// The stored message resources are read back through FileEntityPersister by base name,
			// with no database involved.
			MessageResource messages = (MessageResource) new FileEntityPersister().load(new MessageResourceKey("acme.OrderMessages"), LockType.READ_LOCK);
			assertEquals("Orders", messages.getMessages().get("order.title"));
			messages = (MessageResource) new FileEntityPersister().load(new MessageResourceKey("acme.Labels"), LockType.READ_LOCK);
			assertEquals("OK", messages.getMessages().get("label.ok"));

			// The server keeps only the last body per path; the whole map becomes the failure
			// message when an assertion fails.
			assertTrue(received.get("/bpel/ProcessDeployerServlet").contains("PAR-CONTENT"), received.toString());
			assertTrue(received.get("/axis2/login").contains("userName=admin"), received.toString());
			assertTrue(received.get("/axis2/upload").contains("AAR-CONTENT"), received.toString());
		}
		finally
		{
			// stop(0) returns without waiting for exchanges still in progress.
			server.stop(0);
			// A setting that was unset before the test is removed rather than set to null.
			if (dataHomeSetting == null)
			{
				PropertyRegistry.getCoreConfigs().removeProperty("Common.ApplicationDataHome");
			}
			else
			{
				PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", dataHomeSetting);
			}
		}
	}

	@Test
	void archiveDeployersFollowTheRuntimeAnswerOrTheServiceFolder() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "Invalid auth credentials!".getBytes(StandardCharsets.UTF_8);
			// Every path returns the same error text: login with status 200, every other path with
			// 500. This way both a rejected login and a failed upload are exercised.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/login") ? 200 : 500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			PropertyRegistry.getCoreConfigs().setProperty("Bpel.RuntimeURL", url + "/bpel");
			PropertyRegistry.getCoreConfigs().setProperty("axis2.url", url + "/axis2");
			// the handler's settings, not the web app's service folder of lorvemex.xml
			PropertyRegistry.getCoreConfigs().setProperty("axis2.deployThroughFileSystem", "");
			PropertyRegistry.getCoreConfigs().setProperty("axis2.serviceFolder", "");
			IPackageDeploymentContext context = new CoreUIPackageDeploymentContext("DeploymentTest", getClass().getClassLoader(), "deploymentTest");

			// A rejected upload or login fails the step.
			assertTrue(new BPELArchiveDeployer().execute(context, state("archive", "archives/orders.par")).isExecutionFailed());
			// The Axis2 login gets 200 with an error text and the upload gets 500; the step must
			// fail either way.
			assertTrue(new Axis2ArchiveDeployer().execute(context, state("archive", "archives/echo.aar",
					"axis2.login.url", "/login", "axis2.upload.url", "/upload", "axis2.user", "admin", "axis2.password", "secret")).isExecutionFailed());

			// Through the file system the archive is copied into the service folder instead.
			File services = Files.createTempDirectory("axis2services").toFile();
			// Here the handler config supplies the file-system settings that the global settings
			// were emptied of.
			assertTrue(new Axis2ArchiveDeployer().execute(context, state("archive", "archives/echo.aar",
					"axis2.deployThroughFileSystem", "true", "axis2.serviceFolder", services.getPath())).isExecutionSuccess());
			assertEquals("AAR-CONTENT", new String(Files.readAllBytes(new File(services, "echo.aar").toPath()), StandardCharsets.UTF_8));
		}
		finally
		{
			server.stop(0);
		}
	}

	/**
	 * Builds a handler config named archive from alternating key and value arguments; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static DeploymentExecutionState state(String... properties)
	{
		DeploymentHandlerConfig config = new DeploymentHandlerConfig();
		config.setName("archive");
		for (int i = 0; i < properties.length; i += 2)
		{
			config.setProperty(properties[i], properties[i + 1]);
		}
		return new DeploymentExecutionState(config, true);
	}
}
