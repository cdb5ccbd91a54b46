/*
 * Checks that data handed to an HttpDataLink while nothing listens at its URL still arrives once a
 * server starts there. A free loopback port is found and released, the link is opened and sent
 * data, and after a pause an HttpServer is started on that port. The test then polls for up to ten
 * seconds until the request body arrives.
 */
package com.lorvemex.core.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * HttpDataLink posting to a server on 127.0.0.1.
 */
public class HttpDataLinkTest
{
	@Test
	public void dataSentWhileTheServerIsUnreachableReachesItOnceItAnswers() throws Exception
	{
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		int port;
		// Binding port 0 picks a free port, and the socket is closed at once so the port is free
		// for the later server.
		try (ServerSocket socket = new ServerSocket(0, 0, loopback))
		{
			port = socket.getLocalPort();
		}
		// The connect timeout is also the spacing of the retries
		int connectTimeout = HttpDataLink.DEFAULT_CONNECT_TIMEOUT;
		HttpDataLink.DEFAULT_CONNECT_TIMEOUT = 500;
		HttpDataLink link = new HttpDataLink();
		// The shared static is put back right after the link is built, so other code in the run
		// keeps the original value.
		HttpDataLink.DEFAULT_CONNECT_TIMEOUT = connectTimeout;
		link.setConfig("http://127.0.0.1:" + port + "/link");

		StringBuffer received = new StringBuffer();
		HttpServer server = null;
		link.open(true);
		try
		{
			link.sendData("order 1");
			// Nothing listens on the port yet, so the requests made meanwhile are refused
			Thread.sleep(1500);
			// The server takes the same port only after the link's first attempts have been
			// refused.
			server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
			server.createContext("/link", exchange -> {
				received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
			long end = System.currentTimeMillis() + 10000;
			while (received.length() == 0 && System.currentTimeMillis() < end)
			{
				Thread.sleep(100);
			}
			assertEquals("order 1", received.toString());
		}
		finally
		{
			link.close();
			if (server != null)
			{
				server.stop(0);
			}
		}
	}
}
