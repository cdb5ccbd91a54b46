package com.lorvemex.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.lorvemex.coreUI.web.WebView;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web app of src/main/webapp/WEB-INF/web.xml deployed in Jetty on 127.0.0.1, answering through
 * its listeners, class loader filter and JAX-RS servlet: a message bundle of the class path
 * (src/test/resources), and 404 for a missing file; a currency amount formatted
 * for the client's locale, a JSON request body read by the core object mapper, and a failure
 * mapped by the core exception mappers (an error message for a JSON request, else plain text). With
 * the package of src/test/webapp-ui and the process prefix "/" (test resource web/override-web.xml,
 * as a user sets the Jersey servlet's init-param): the UI processes of its process mappings, one
 * answering its outputs, one its prompt; expressions resolved in the prompt's state; events posted
 * to the root raised on the prompt, and streamed for the event names asked for, until its view
 * closes; the page servlet forwarding to
 * the page of the prompt asked for.
 */
class WebAppTest
{
	private static Server server;

	/**
	 * One client with a cookie store, so all requests share one session.
	 */
	private static final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeAll
	static void start() throws Exception
	{
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webApp = new WebAppContext();
		webApp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp-ui" }));
		webApp.setParentLoaderPriority(true);
		// The copied test resource sets the process prefix "/" as an init-param would.
		webApp.setOverrideDescriptor("target/test-classes/web/override-web.xml");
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
		// Timeouts make a hung server fail the test instead of blocking it.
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
		// Compared as JSON trees, so key order and spacing do not matter.
		assertEquals(json.readTree("{\"messages\":{\"greeting\":\"Hello\",\"farewell\":\"Goodbye\"}}"), json.readTree(all.body()));
		assertEquals(json.readTree("{\"messages\":{\"greeting\":\"Hello\"}}"),
				json.readTree(get("/translate/message?messageResourceId=web.WebAppMessages&messageId=greeting", "application/json").body()));

		assertEquals(404, get("/bridge/resource/css/web/missing.css", "text/css").statusCode());
	}

	private static HttpResponse<String> send(String method, String path, String contentType, String body) throws Exception
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).header("Accept", "application/json")
				.header("Accept-Language", "en-GB").header("Content-Type", contentType)
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void restProvidersFormatReadAndMapFailures() throws Exception
	{
		ObjectMapper json = new ObjectMapper();
		// The amount is in minor units: -250050 is -2,500.50 in EUR, formatted for en-GB.
		JsonNode currency = json.readTree(send("GET", "/format/currency/EUR?amount=-250050", "text/plain", null).body());
		assertEquals("-€2,500.50", currency.get("formattedAmount").asText());
		assertEquals("-2,500.50", currency.get("formattedNoSymbolAmount").asText());

		HttpResponse<String> posted = send("POST", "/translate/message", "application/json",
				"{\"messageResourceId\":{\"basename\":\"web.WebAppMessages\"},\"messageIds\":[\"farewell\"]}");
		assertEquals(json.readTree("{\"messages\":{\"farewell\":\"Goodbye\"}}"), json.readTree(posted.body()));

		HttpResponse<String> error = send("GET", "/translate/message/web.NoSuchMessages", "application/json", null);
		// An unknown bundle gives 500 with a JSON error body for a JSON request, and plain text
		// below for text/plain.
		assertEquals(500, error.statusCode());
		assertEquals("500", json.readTree(error.body()).get("errorStatus").asText());
		assertTrue(json.readTree(error.body()).get("messageText").asText().contains("web.NoSuchMessages"));
		HttpResponse<String> plain = send("GET", "/translate/message/web.NoSuchMessages", "text/plain", null);
		assertEquals(500, plain.statusCode());
		assertTrue(plain.body().startsWith("Could not find resource"), plain.body());
	}

	@Test
	void uiProcessesAnswerTheirMappingsAndPromptsTheirEventsAndExpressions() throws Exception
	{
		ObjectMapper json = new ObjectMapper();
		JsonNode outputs = json.readTree(send("GET", "/greet?name=Ann", "text/plain", null).body()).get("data");
		assertEquals("Success", outputs.get("outcome").get("name").asText());
		assertEquals("Hello Ann", outputs.get("processData").get("greeting").asText());

		JsonNode prompt = json.readTree(send("GET", "/ask?name=Bob", "text/plain", null).body()).get("data");
		assertEquals("/pages/name.html", prompt.get("pageUrl").asText());
		String id = prompt.get("promptInstanceId").asText();
		// Asking with ref= the prompt id returns that same prompt, not a new one.
		assertEquals(id, json.readTree(send("GET", "/ask?ref=" + id, "text/plain", null).body()).get("data").get("promptInstanceId").asText());
		// _webVID and _webPID name the view and prompt whose state resolves expressions.
		String query = "?_webVID=" + prompt.get("viewInstanceId").asText() + "&_webPID=" + id;
		// The parameter is the URL-encoded form of "${name}".
		JsonNode resolved = json.readTree(send("GET", "/format/expression" + query + "&expression=%24%7Bname%7D", "text/plain", null).body());
		assertEquals("Bob", resolved.get("expressions").get("${name}").asText());
		// Appending "0" to the prompt id names no prompt, so the request is rejected with 400.
		assertEquals(400, send("GET", "/format/expression" + query + "0&expression=%24%7Bname%7D", "text/plain", null).statusCode());

		// no stream yet: nothing to add the event names to
		assertEquals(204, send("PUT", "/bridge/event/prompt" + query + "&promptEvent=cancelled", "text/plain", null).statusCode());
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// The stream asks for "saved" only; the PUT below then adds "cancelled" to it.
		Iterator<String> lines = client.sendAsync(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/bridge/event" + query + "&promptEvent=saved"))
				.header("Accept", "text/event-stream").build(), HttpResponse.BodyHandlers.ofLines()).get(30, TimeUnit.SECONDS).body().iterator();
		assertEquals(200, send("PUT", "/bridge/event/prompt" + query + "&promptEvent=cancelled", "text/plain", null).statusCode());
		// "ignored" is raised too but must not appear in the stream.
		for (String name : new String[] { "ignored", "saved", "cancelled" })
		{
			HttpResponse<String> shown = send("POST", "/" + query + "&_FormEvent=" + name, "application/x-www-form-urlencoded", "");
			// the event is raised on the prompt, which is still the window's: the client is sent back to it
			assertEquals(303, shown.statusCode(), shown.body());
			assertTrue(shown.headers().firstValue("Location").get().endsWith("/ask?ref=" + id));
		}
		List<String> events = new ArrayList<>();
		// Read on another thread with a timeout, so a missing event fails after 30 s instead of
		// blocking.
		CompletableFuture.runAsync(() -> {
			while (events.size() < 2)
			{
				String line = lines.next();
				if (line.startsWith("event:"))
				{
					events.add(line);
				}
			}
		}).get(30, TimeUnit.SECONDS);
		// Only "event:" lines count; their order is the order the events were raised.
		assertEquals(List.of("event: saved", "event: cancelled"), events);

		((WebView) AskNameProcess.shown.getView()).closeView();
		// Closing the view must end the stream: forEachRemaining returns only then, and no further
		// event may arrive.
		CompletableFuture.runAsync(() -> lines.forEachRemaining(line -> assertTrue(!line.startsWith("event:"), line))).get(30, TimeUnit.SECONDS);
	}

	@Test
	void pageServletForwardsToThePageOfTheRequestedPrompt() throws Exception
	{
		// A fresh prompt, so this test does not depend on the others.
		JsonNode prompt = new ObjectMapper().readTree(send("GET", "/ask?name=Cy", "text/plain", null).body()).get("data");
		// The page servlet finds the prompt by view and prompt id and forwards to its page.
		HttpResponse<String> page = get("/WebUrlPageServlet?_webVID=" + prompt.get("viewInstanceId").asText() + "&ref="
				+ prompt.get("promptInstanceId").asText(), "text/html");
		assertEquals(200, page.statusCode(), page.body());
		assertEquals("<p>Your name?</p>", page.body().trim());
	}
}
