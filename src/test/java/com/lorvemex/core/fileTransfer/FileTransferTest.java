/*
 * The fixture files go under the application home first, and only then is Jetty started on a
 * loopback port. The server is static and shared by every test, so each test's files must be in
 * place before start. Each test sends plain GETs with Java's HttpClient and checks status codes,
 * bodies and headers. The last test reads the services through ServiceManager in the test's own
 * JVM.
 */
package com.lorvemex.core.fileTransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorvemex.core.localisation.MessageResourceClasspathServer;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The download servlets of src/main/webapp/WEB-INF/web.xml, the web app deployed in Jetty on
 * 127.0.0.1: the file download servlet serving the application home's Downloads folder, the
 * broadcast download servlet serving it too until a broadcast id asks for the broadcast's status
 * (read through the database server the deployed package registers, which ends at the licence
 * check), the download proxy fetching a file from it into
 * ProxyDownloads before streaming it, and the release artifact servlet listing versions and
 * serving their files. Each servlet's control service runs under its own type and the name of the
 * message bundle, which the message resource server of the thread's class loader serves.
 */
class FileTransferTest
{
	/**
	 * The name contains spaces, so it always goes into query strings through enc. It is written
	 * both inside Downloads and directly in the home, which gives the "../" requests a real file
	 * outside the folder to aim at.
	 */
	private static final String NAME = "file transfer test.txt";

	private static Server server;

	@BeforeAll
	static void start() throws Exception
	{
		File downloads = new File(PropertyRegistry.getApplicationHome(), "Downloads");
		downloads.mkdirs();
		Files.writeString(new File(downloads, NAME).toPath(), "release notes");
		// The copy outside Downloads, holding "outside"; a traversal request must not return it.
		Files.writeString(new File(PropertyRegistry.getApplicationHome(), NAME).toPath(), "outside");
		// Removes a copy left by an earlier run, so the exists check in the proxy test can only
		// pass on this run's fetch.
		new File(PropertyRegistry.getApplicationHome(), "ProxyDownloads/" + NAME).delete();
		File release = new File(PropertyRegistry.getApplicationHome(), "ReleaseArtifacts/client/2.0");
		release.mkdirs();
		new File(release.getParentFile(), "1.0").mkdirs();
		Files.writeString(new File(release, "client.zip").toPath(), "zip");
		// versions are listed in the order of their folders' modification times
		new File(release.getParentFile(), "1.0").setLastModified(1_000_000_000L);
		// Set after client.zip is written, because writing into the folder changes the folder's
		// time. With 1.0 at 1,000,000,000 ms and 2.0 at 2,000,000,000 ms, the list comes out
		// ["1.0", "2.0"].
		release.setLastModified(2_000_000_000L);

		// Port 0 lets the system pick a free port; url() reads the bound port back.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// Serves src/main/webapp at the root context, so each servlet from web.xml answers at "/"
		// plus its name.
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		// Makes the web app take classes from the test's class path first, so the servlets and
		// this test share one ServiceManager and the last test can see the services that the
		// servlets start.
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	private static String url(String path)
	{
		// The InetSocketAddress constructor gives the server a single connector, the one at index
		// 0.
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
	}

	private static HttpResponse<String> get(String path) throws Exception
	{
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String enc(String value)
	{
		// URLEncoder turns spaces into "+", so NAME goes out as "file+transfer+test.txt".
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	@Test
	void downloadServletServesOnlyFilesOfTheDownloadsFolder() throws Exception
	{
		HttpResponse<String> file = get("/FileDownloadServlet?filename=" + enc(NAME));
		assertEquals(200, file.statusCode());
		assertEquals("release notes", file.body());
		// The header carries the plain name in quotes, not the encoded form.
		assertEquals("attachment;filename=\"" + NAME + "\"", file.headers().firstValue("Content-Disposition").get());

		// "../" is encoded too, so the servlet receives the literal path to the "outside" copy and
		// still answers 404.
		assertEquals(404, get("/FileDownloadServlet?filename=" + enc("../" + NAME)).statusCode());
		HttpResponse<String> missing = get("/FileDownloadServlet?filename=missing.txt");
		assertEquals(404, missing.statusCode());
		assertTrue(missing.body().contains("The requested file could not be found."), missing.body());
		// A request with no filename parameter at all is also a 404.
		assertEquals(404, get("/FileDownloadServlet").statusCode());
	}

	@Test
	void broadcastDownloadChecksTheBroadcastOnlyWhenGivenItsId() throws Exception
	{
		// With no broadcast_id, the broadcast servlet returns the Downloads file as the plain
		// download servlet does.
		assertEquals("release notes", get("/BroadcastFileDownloadServlet?filename=" + enc(NAME)).body());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream systemErr = System.err;
		// Captures System.err so the servlet's failure output can be checked; the finally block
		// puts the real stream back even if the assertion fails.
		System.setErr(new PrintStream(err, true));
		try
		{
			assertEquals(500, get("/BroadcastFileDownloadServlet?broadcast_id=b1&filename=" + enc(NAME)).statusCode());
		}
		finally
		{
			System.setErr(systemErr);
		}
		// The captured output must name the class whose loading stopped the broadcast lookup.
		assertTrue(err.toString().contains("ClassNotFoundException: com.lorvemex.core.servers.BaseDBServerImpl"), err.toString());
	}

	@Test
	void proxyFetchesTheFileFromTheDownloadUrlAndStreamsIt() throws Exception
	{
		// The proxy's source is this server's own file servlet, so the fetch stays on the loopback
		// connection.
		String source = "&downloadUrl=" + enc(url("/FileDownloadServlet"));
		HttpResponse<String> file = get("/DownloadProxyServlet?filename=" + enc(NAME) + source);
		assertEquals(200, file.statusCode());
		assertEquals("release notes", file.body());
		// The fetched file is kept in ProxyDownloads as well as streamed to the client.
		assertTrue(new File(PropertyRegistry.getApplicationHome(), "ProxyDownloads/" + NAME).exists());

		// Both a file missing upstream and a traversal name come back as 404 through the proxy.
		assertEquals(404, get("/DownloadProxyServlet?filename=missing.txt" + source).statusCode());
		assertEquals(404, get("/DownloadProxyServlet?filename=" + enc("../" + NAME) + source).statusCode());
	}

	@Test
	void releaseArtifactServletListsVersionsAndServesTheirFiles() throws Exception
	{
		String servlet = "/ReleaseArtifactDownloadServlet?action=";
		ObjectMapper json = new ObjectMapper();
		// Both sides are parsed to JSON trees, so spacing in the reply cannot make the comparison
		// fail.
		assertEquals(json.readTree("{\"versions\":[\"1.0\",\"2.0\"]}"), json.readTree(get(servlet + "getVersionList&folderName=client").body()));
		JsonNode detail = json.readTree(get(servlet + "getDownloadUrl&folderName=client&version=2.0").body());
		assertEquals("client.zip", detail.get("name").asText());
		// The downloadUrl value is appended to the servlet path exactly as it came back.
		assertEquals("zip", get("/ReleaseArtifactDownloadServlet" + detail.get("downloadUrl").asText()).body());

		// A ".." folder name is refused with 403, an unknown version gives 404, and an unknown
		// action gives 400.
		assertEquals(403, get(servlet + "getVersionList&folderName=..").statusCode());
		assertEquals(404, get(servlet + "getDownloadUrl&folderName=client&version=3.0").statusCode());
		assertEquals(400, get(servlet + "list").statusCode());
	}

	@Test
	void eachServletRunsItsOwnControlServiceNamedByTheBundle() throws Exception
	{
		// One request to each servlet makes sure every servlet has been initialised before the
		// services are read; the replies themselves are not checked.
		for (String servlet : new String[] { "FileDownloadServlet", "BroadcastFileDownloadServlet", "DownloadProxyServlet", "ReleaseArtifactDownloadServlet" })
		{
			get("/" + servlet);
		}
		// Keyed by service type; equality with Map.of ignores order, and a repeated type would
		// overwrite the entry before it.
		Map<String, String> names = new TreeMap<String, String>();
		for (ServiceDescription description : ServiceManager.getInstance().getLocalServiceDescriptions())
		{
			// Every local service must be running; a failure message names its type.
			assertEquals(IService.Status.RUNNING, description.getStatus(), description.type);
			names.put(description.type, description.getName());
		}
		assertEquals(Map.of("FileDownloadService", "HTTP File Download Service", "BroadcastFileDownloadService", "HTTP Broadcast Download Service",
				"DownloadProxyService", "HTTP Download Proxy Service", "ReleaseArtifactDownloadService", "HTTP Release Artifact Download Service"), names);
		// Reads the bundle entry directly, to show that the file service's name comes from the
		// message bundle.
		assertEquals("HTTP File Download Service", new MessageResourceClasspathServer()
				.load(new MessageResourceKey("MessageService/MessageServiceMessages"), LockType.READ_LOCK).getMessage("HTTP_FILE_DOWNLOAD_SERVICE_NAME"));
	}
}
