/*
 * DefaultRestServiceInvoker is called against an echo server started fresh for each test. The
 * server answers with the method, Content-Type, Authorization and body joined by "|". A request
 * with any query string gets 404, which the error test uses. The invoker's message and
 * authentication handlers are set per test, and the results show how the request was built and
 * authenticated. The last test uses a raw socket instead of the server to see whether the client
 * closes its connection after the reply.
 */
package com.lorvemex.core.webService.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.authentication.IIdentityTokenStore;
import com.lorvemex.core.authentication.OpenIdAuthenticationMessageHandler;
import com.lorvemex.core.signOn.IOpenIdUserPrincipal;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A REST call through DefaultRestServiceInvoker against an in-process HTTP server on 127.0.0.1:
 * a request object makes a POST whose JSON body gets its content type, the endpoint's credentials
 * become a Basic Authorization header, or the identity token store's access token for the endpoint's
 * account a Bearer header; an error status fails the call with the status and body; the connection
 * is closed once the call is done.
 */
class DefaultRestServiceInvokerTest
{
	private HttpServer server;

	@BeforeEach
	void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
					+ exchange.getRequestHeaders().getFirst("Authorization") + "|" + body).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			// Any query string turns the status into 404; the reply body is the same either way.
			exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 404, reply.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(reply);
			}
		});
		server.start();
	}

	@AfterEach
	void stopServer()
	{
		server.stop(0);
	}

	private RestEndpoint endpoint(String path)
	{
		RestEndpoint epr = new RestEndpoint();
		epr.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
		return epr;
	}

	@Test
	void postsTheRequestWithBasicAuthentication() throws Exception
	{
		RestEndpoint epr = endpoint("/echo");
		epr.setProperty(RestBasicAuthenticationHandler.AUTHENTICATION_USERNAME, "a");
		epr.setProperty(RestBasicAuthenticationHandler.AUTHENTICATION_PASSWORD, "b");
		DefaultRestServiceInvoker invoker = new DefaultRestServiceInvoker();
		invoker.setMessageHandler(new RestRawMessageHandler());
		invoker.setAuthenticationHandler(new RestBasicAuthenticationHandler());

		// A request object makes this a POST with a JSON content type, and the endpoint's user "a"
		// and password "b" become the Basic header for "a:b".
		assertEquals("POST|application/json; charset=UTF-8|Basic YTpi|{\"x\":1}", invoker.invoke(epr, "{\"x\":1}"));
		// The JDK server's headers write names as first letter upper case and the rest lower case,
		// so Content-Type arrives as "Content-type".
		assertEquals("text/plain; charset=UTF-8", invoker.getResponseHeaders().get("Content-type"));
		// a form post carries the same authentication
		assertEquals("POST|application/x-www-form-urlencoded|Basic YTpi|x=1",
				invoker.invoke(epr, new UrlEncodedFormEntity(List.of(new BasicNameValuePair("x", "1")))));
	}

	@Test
	void bearerTokenFromTheIdentityTokenStore() throws Exception
	{
		RestEndpoint epr = endpoint("/echo");
		epr.setAuthAccountCredentialsId("acct");
		DefaultRestServiceInvoker invoker = new DefaultRestServiceInvoker();
		invoker.setMessageHandler(new RestRawMessageHandler());
		invoker.setAuthenticationHandler(new OpenIdAuthenticationMessageHandler(new IIdentityTokenStore()
		{
			public String getAccessToken(String clientId, String location)
			{
				return "token-" + clientId + "-" + location;
			}

			public String getAccessToken(String clientId, IUserPasswordPrincipal user)
			{
				return null;
			}
		}));

		// A null request makes a GET with no content type and an empty body; the store is given
		// the account "acct" and a null location, which yields "token-acct-null".
		assertEquals("GET|null|Bearer token-acct-null|", invoker.invoke(epr, null));
		// The token must also be kept on the endpoint as its authentication principal.
		assertEquals("token-acct-null", ((IOpenIdUserPrincipal) epr.getAuthenticationPrincipal()).getAccessToken());
	}

	@Test
	void errorStatusFailsWithStatusAndBody()
	{
		DefaultRestServiceInvoker invoker = new DefaultRestServiceInvoker();
		invoker.setMessageHandler(new RestRawMessageHandler());
		RestServiceInvocationException e = assertThrows(RestServiceInvocationException.class,
				() -> invoker.invoke(endpoint("/echo?missing"), null));
		assertEquals(404, e.getStatusCode());
		assertEquals("GET|null|null|", e.getResponse());

		// An invoker with no message handler set must also fail with this exception.
		assertThrows(RestServiceInvocationException.class, () -> new DefaultRestServiceInvoker().invoke(endpoint("/echo"), null));
	}

	@Test
	void closesTheConnectionWhenTheCallIsDone() throws Exception
	{
		// A plain socket is used, so the test can read the connection again after the reply.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			// answers one keep-alive response, then gives what the next read of the connection gets
			CompletableFuture<Integer> afterReply = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = listener.accept())
				{
					socket.setSoTimeout(5000);
					InputStream in = socket.getInputStream();
					int last = 0;
					// The last four bytes are kept in one int until they equal CR LF CR LF, the
					// end of the request headers; a GET sends nothing after them.
					while (last != 0x0d0a0d0a)
					{
						last = (last << 8) | in.read();
					}
					// HTTP/1.1 with a Content-Length and no Connection: close lets the client keep
					// the connection open.
					socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nok")
							.getBytes(StandardCharsets.US_ASCII));
					// This returns -1 only when the client has closed its side; otherwise the 5 s
					// read timeout fails the task.
					return in.read();
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
			RestEndpoint epr = new RestEndpoint();
			epr.setUrl("http://127.0.0.1:" + listener.getLocalPort() + "/");
			DefaultRestServiceInvoker invoker = new DefaultRestServiceInvoker();
			invoker.setMessageHandler(new RestRawMessageHandler());

			assertEquals("ok", invoker.invoke(epr, null));
			// A result of -1 shows that the invoker closed the connection after getting "ok".
			assertEquals(-1, afterReply.get());
		}
	}
}
