package com.lorvemex.core.webService.axis2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.tools.ToolProvider;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/**
 * The web app of src/main/webapp deployed in Jetty, its AxisServlet's repository pointed (by an
 * override descriptor, as a Jetty user sets an init-param) at a service folder of the test
 * resources: a services.xml naming RawXMLInOutMessageReceiver, Axis2WebserviceLifecycle and a class
 * of the folder (not on the web app's class path). A SOAP call to /services/echo reaches the
 * class's method and answers; the lifecycle set the service's data home.
 */
class Axis2WebAppTest
{
	@Test
	void soapCallReachesTheServiceOfTheRepository() throws Exception
	{
		// Echo.java is compiled into the service folder itself, so the class sits in the
		// repository rather than in the web app.
		File service = new File("target/test-classes/axis2/services/echo");
		// The compiler returns 0 on success. The test's own class path lets the source compile
		// against the core classes.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", service.getPath(),
				"-cp", System.getProperty("java.class.path"), new File(service, "acme/Echo.java").getPath()));

		// Port 0 takes a free port; the connector reports the actual one further down.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		// The override descriptor points the AxisServlet's repository at the test resources
		// without touching src/main/webapp.
		context.setOverrideDescriptor("target/test-classes/axis2/override-web.xml");
		// With parent-first loading, the web app uses the test's copies of shared classes. That is
		// why PropertyRegistry below sees the data home set inside the web app.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		try
		{
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<e:echo xmlns:e=\"urn:acme\">hello</e:echo></soapenv:Body></soapenv:Envelope>";
			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/services/echo"))
					.header("Content-Type", "text/xml; charset=UTF-8")
					.POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, response.statusCode(), response.body());
			assertTrue(response.body().contains("<e:echoResponse xmlns:e=\"urn:acme\">echo: hello</e:echoResponse>"), response.body());
			// The service lifecycle sets the data home to end in Data/echo for the echo service.
			assertTrue(PropertyRegistry.getApplicationDataHome().endsWith("Data" + File.separator + "echo"), PropertyRegistry.getApplicationDataHome());
		}
		finally
		{
			server.stop();
		}
	}
}
