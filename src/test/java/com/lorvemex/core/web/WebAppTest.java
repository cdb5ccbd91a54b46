package com.lorvemex.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web app of src/main/webapp/WEB-INF/web.xml deployed in Jetty on 127.0.0.1, answering through
 * its listeners, class loader filter and JAX-RS servlet: a message bundle of the class path
 * (src/test/resources), and 404 for a missing file or an unmapped url.
 */
class WebAppTest
{
	private static Server server;

	private static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception
	{
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	private static HttpResponse<String> get(String path, String accept) throws Exception
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return client.sendAsync(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).header("Accept", accept)
				.timeout(Duration.ofSeconds(30)).build(),
				HttpResponse.BodyHandlers.ofString()).get(60, TimeUnit.SECONDS);
	}

	@Test
	void webAppAnswersRestRequests() throws Exception
	{
		HttpResponse<String> all = get("/translate/message/web.WebAppMessages", "application/json");
		assertEquals(200, all.statusCode(), all.body());
		ObjectMapper json = new ObjectMapper();
		assertEquals(json.readTree("{\"messages\":{\"greeting\":\"Hello\",\"farewell\":\"Goodbye\"}}"), json.readTree(all.body()));
		assertEquals(json.readTree("{\"messages\":{\"greeting\":\"Hello\"}}"),
				json.readTree(get("/translate/message?messageResourceId=web.WebAppMessages&messageId=greeting", "application/json").body()));

		assertEquals(404, get("/bridge/resource/css/web/missing.css", "text/css").statusCode());
		assertEquals(404, get("/no/such/page", "application/json").statusCode());
	}
}
