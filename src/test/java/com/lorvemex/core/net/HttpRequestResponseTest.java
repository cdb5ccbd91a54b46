package com.lorvemex.core.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.utilities.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * An XML request posted to a server on 127.0.0.1 returns its reply; the session cookie the server
 * sets goes back on the next request, with the basic credentials; an empty reply is refused.
 */
public class HttpRequestResponseTest
{
	@Test
	public void postsXmlAndKeepsSessionCookie() throws Exception
	{
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/q", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// An empty request body gets an empty reply; otherwise the reply is
			// body|Cookie|Authorization, and a missing header shows as "null" through string
			// concatenation.
			String reply = body.isEmpty() ? "" : body + "|" + exchange.getRequestHeaders().getFirst("Cookie")
					+ "|" + exchange.getRequestHeaders().getFirst("Authorization");
			exchange.getResponseHeaders().add("Set-Cookie", "SID=abc;Path=/");
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			// With the JDK server, a length of 0 would mean a chunked reply, so -1 is passed to
			// send no body at all.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/q";
			HttpRequestResponse http = new HttpRequestResponse(5000, 5000);
			// The first call has no cookie yet and no credentials, so both headers come back as
			// "null".
			assertEquals("<a/>|null|null", http.doRequestResponse(url, "<a/>", true));
			// SID=abc, set by the first reply, must be sent back, and "u" and "p" become the Basic
			// header for "u:p".
			assertEquals("<b/>|SID=abc|Basic dTpw", http.doRequestResponse(url, "<b/>", "u", "p", true));
			// The handler answers with no body here, and the client must refuse that with an
			// IOException.
			assertThrows(IOException.class, () -> http.doRequestResponse(url, null, true));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void downloadsContentWhoseChecksumStartsWithZero() throws Exception
	{
		// No Content-MD5 header is sent, so only the checksum set below is checked.
		HttpServer server = startServer(200, "file 4", null);
		try
		{
			HttpRequestResponse http = new HttpRequestResponse(5000, 5000);
			// The expected digest starts with a zero digit, and it must still match the body.
			http.setExpectedChecksum("0330356a133d698961cd9889c337f6df");
			assertEquals("file 4", http.doDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/f"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void downloadsContentWithTheContentMd5HeaderOfTheDownloadServlets() throws Exception
	{
		File file = File.createTempFile("download", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "file 5".getBytes(StandardCharsets.UTF_8));
		// The header's MD5 is computed from a temporary file holding the same bytes the server
		// sends, so it matches the body.
		HttpServer server = startServer(200, "file 5", FileUtils.calculateMD5Checksum(file));
		try
		{
			HttpRequestResponse http = new HttpRequestResponse(5000, 5000);
			assertEquals("file 5", http.doDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/f"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void downloadAnsweredWithServiceUnavailableGivesItsCodeAndBody() throws Exception
	{
		HttpServer server = startServer(503, "busy", null);
		try
		{
			HttpRequestResponse http = new HttpRequestResponse(5000, 5000);
			// The exception must carry both the status and the error body the server wrote.
			HttpRequestResponseException e = assertThrows(HttpRequestResponseException.class,
					() -> http.doDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/f"));
			assertEquals(503, e.getResponseCode());
			assertEquals("busy", new String(e.getErrorStreamByteArray(), StandardCharsets.UTF_8));
		}
		finally
		{
			server.stop(0);
		}
	}

	/** A server on 127.0.0.1 whose /f answers with the status, the body and, if given, a Content-MD5 header. */
	private static HttpServer startServer(int status, String body, String contentMd5) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/f", exchange -> {
			// The header is added only when a checksum is given; every caller passes a non-empty
			// body, so the length is never 0.
			if (contentMd5 != null)
				exchange.getResponseHeaders().add(HttpRequestResponse.CONTENT_MD5_HEADER, contentMd5);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}
}
