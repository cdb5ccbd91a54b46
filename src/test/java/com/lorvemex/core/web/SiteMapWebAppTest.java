package com.lorvemex.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/**
 * The web app of src/main/webapp with a package of src/test/webapp whose site map has a redirect
 * and, under a longer prefix, a page: the site map deployment handler of the web app's package
 * registers the mappings and the url mapping resource serves them.
 */
class SiteMapWebAppTest
{
	@Test
	void siteMapOfAPackageServesItsUrls() throws Exception
	{
		// Port 0 picks a free port; it is read back from the connector.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webApp = new WebAppContext();
		// The test web app is laid over the main one.
		webApp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
		// Parent-first loading lets the web app share the test's class path classes.
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
		try
		{
			HttpClient client = HttpClient.newHttpClient();
			String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpResponse<String> redirect = client.send(HttpRequest.newBuilder(URI.create(base + "/shop/basket")).header("Accept", "text/html").build(),
					HttpResponse.BodyHandlers.ofString());
			// 303 sends the client to the redirect's target with a GET.
			assertEquals(303, redirect.statusCode());
			assertEquals(base + "/shop-closed", redirect.headers().firstValue("Location").orElse(null));
			// This path falls under the longer prefix, so it gets the page and not the redirect.
			HttpResponse<String> page = client.send(HttpRequest.newBuilder(URI.create(base + "/shop/about/team")).header("Accept", "text/html").build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(200, page.statusCode(), page.body());
			assertEquals("<html><body>About the shop</body></html>\n", page.body());
			// "/shopping" begins with "/shop" as text but is not under it, so it must not match.
			assertEquals(404, client.send(HttpRequest.newBuilder(URI.create(base + "/shopping")).header("Accept", "text/html").build(),
					HttpResponse.BodyHandlers.ofString()).statusCode());
		}
		finally
		{
			// Stopped in finally so a failed assertion does not leave the port held.
			server.stop();
		}
	}
}
