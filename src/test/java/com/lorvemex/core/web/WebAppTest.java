package com.lorvemex.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.lorvemex.core.events.IEvent;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.IUIProcessState;
import com.lorvemex.coreUI.prompts.IPromptListener;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.WebView;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web app of src/main/webapp/WEB-INF/web.xml deployed in Jetty on 127.0.0.1, answering through
 * its listeners, class loader filter and JAX-RS servlet: a message bundle of the class path
 * (src/test/resources), and 404 for a missing file or an unmapped url; a currency amount formatted
 * for the client's locale, a JSON request body read by the core object mapper, and a failure
 * mapped by the core exception mappers (an error message for a JSON request, else plain text); the
 * server-sent events of a prompt, for the event names asked for, until its view closes; the page
 * servlet forwarding to the page of the prompt asked for.
 */
class WebAppTest
{
	private static Server server;

	private static final WebView view = new WebView("v1");

	private static final WebView pageView = new WebView("v2");

	private static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception
	{
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		webApp.setParentLoaderPriority(true);
		// stands in for the UI layer (not in this code) that puts the request's view in place
		for (WebView v : new WebView[] { view, pageView })
		{
			webApp.addFilter(new FilterHolder((Filter) (request, response, chain) -> {
				request.setAttribute("lorvemex.coreUI.web.WebView", v);
				chain.doFilter(request, response);
			}), v == view ? "/bridge/event/*" : "/WebUrlPageServlet", EnumSet.of(DispatcherType.REQUEST));
		}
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
		JsonNode currency = json.readTree(send("GET", "/format/currency/EUR?amount=-250050", "text/plain", null).body());
		assertEquals("-€2,500.50", currency.get("formattedAmount").asText());
		assertEquals("-2,500.50", currency.get("formattedNoSymbolAmount").asText());

		HttpResponse<String> posted = send("POST", "/translate/message", "application/json",
				"{\"messageResourceId\":{\"basename\":\"web.WebAppMessages\"},\"messageIds\":[\"farewell\"]}");
		assertEquals(json.readTree("{\"messages\":{\"farewell\":\"Goodbye\"}}"), json.readTree(posted.body()));

		HttpResponse<String> error = send("GET", "/translate/message/web.NoSuchMessages", "application/json", null);
		assertEquals(500, error.statusCode());
		assertEquals("500", json.readTree(error.body()).get("errorStatus").asText());
		assertTrue(json.readTree(error.body()).get("messageText").asText().contains("web.NoSuchMessages"));
		HttpResponse<String> plain = send("GET", "/translate/message/web.NoSuchMessages", "text/plain", null);
		assertEquals(500, plain.statusCode());
		assertTrue(plain.body().startsWith("Could not find resource"), plain.body());
	}

	@Test
	void promptEventsAreSentToTheEventStreamUntilTheViewCloses() throws Exception
	{
		List<IPromptListener> listeners = new CopyOnWriteArrayList<>();
		Map<String, Object> values = new HashMap<>(Map.of("InstanceId", "p1", "WindowId", "", "View", view));
		IWebPrompt bean = FakeWeb.bean(IWebPrompt.class, values);
		IWebPrompt prompt = (IWebPrompt) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWebPrompt.class },
				(proxy, m, a) -> m.getName().equals("addPromptListener") ? (Object) listeners.add((IPromptListener) a[0])
						: m.getName().equals("removePromptListener") ? (Object) listeners.remove(a[0]) : m.invoke(bean, a));
		view.showPrompt(prompt);
		String query = "?_webVID=v1&_webPID=p1";
		// no stream yet: nothing to add the event names to
		assertEquals(204, send("PUT", "/bridge/event/prompt" + query + "&promptEvent=cancelled", "text/plain", null).statusCode());

		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		Iterator<String> lines = client.sendAsync(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/bridge/event" + query + "&promptEvent=saved"))
				.header("Accept", "text/event-stream").build(), HttpResponse.BodyHandlers.ofLines()).get(30, TimeUnit.SECONDS).body().iterator();
		assertEquals(200, send("PUT", "/bridge/event/prompt" + query + "&promptEvent=cancelled", "text/plain", null).statusCode());
		for (String name : new String[] { "ignored", "saved", "cancelled" })
		{
			listeners.get(0).eventProcessed(prompt, FakeWeb.bean(IEvent.class, Map.of("EventName", name)));
		}
		List<String> events = new ArrayList<>();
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
		assertEquals(List.of("event: saved", "event: cancelled"), events);

		view.closeView();
		CompletableFuture.runAsync(() -> lines.forEachRemaining(line -> assertTrue(!line.startsWith("event:"), line))).get(30, TimeUnit.SECONDS);
	}

	@Test
	void pageServletForwardsToThePageOfTheRequestedPrompt() throws Exception
	{
		IUIProcess process = FakeWeb.bean(IUIProcess.class, Map.of("ProcessID", "Shop"));
		pageView.showPrompt(FakeWeb.bean(IWebPrompt.class, new HashMap<>(Map.of("InstanceId", "p2", "WindowId", "", "View", pageView,
				"PageUrl", "/translate/message/web.WebAppMessages", "State", FakeWeb.bean(IUIProcessState.class, Map.of("Process", process))))));
		HttpResponse<String> page = get("/WebUrlPageServlet?ref=p2", "application/json");
		assertEquals(200, page.statusCode(), page.body());
		assertTrue(page.body().contains("\"greeting\":\"Hello\""), page.body());
	}
}
