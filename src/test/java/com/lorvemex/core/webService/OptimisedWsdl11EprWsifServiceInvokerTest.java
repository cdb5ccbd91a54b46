/*
 * Starts a one-context HTTP server on a free loopback port before each test, and stops it after.
 * The server's handler records the SOAPAction and Authorization headers of each request into
 * fields. It pulls the name text out of the SOAP body with a regex, answers Bob with a
 * helloResponse wrapper and status 200, and answers any other name with a SOAP fault and status
 * 500. The hello helper builds the single name argument and calls the invoker. The test reads the
 * recorded headers only after that call returns.
 */
package com.lorvemex.core.webService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.cryptography.BaseCryptographyUtils;
import com.lorvemex.core.signOn.UserPasswordPrincipal;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A SOAP call through the endpoint reference invoker, as business processes and entity servers
 * make it, against an in-process endpoint on 127.0.0.1: the arguments go inside the operation
 * element of the service namespace with the action "urn:" plus the operation, the endpoint's user
 * goes as EncryptedBasic (the password encrypted with the system key, which the receiving side
 * decrypts), and the children of the response wrapper are the results. A fault fails the call.
 */
class OptimisedWsdl11EprWsifServiceInvokerTest
{
	private HttpServer server;
	/**
	 * Written by the server's handler thread on each request and read by the test after the call
	 * returns, so each holds only the last request's value.
	 */
	private String action;
	private String authorization;

	@BeforeEach
	void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which the test reads back through
		// getAddress().getPort() to build the endpoint URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			action = exchange.getRequestHeaders().getFirst("SOAPAction");
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// The regex needs the operation element with prefix ns followed by a space (so at
			// least one attribute), then the argument element with prefix n. If the body does not
			// match, replaceAll returns the whole body, which is not "Bob", so the call gets the
			// fault.
			String name = body.replaceAll("(?s).*<ns:hello [^>]*><n:name[^>]*>([^<]*)<.*", "$1");
			String content = name.equals("Bob") ? "<n:helloResponse xmlns:n=\"urn:t\"><n:greeting>Hi " + name + "</n:greeting></n:helloResponse>"
					: "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>unknown</faultstring></soapenv:Fault>";
			byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + content
					+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			// The reply's byte length is passed as the Content-Length, and status 500 goes with
			// the fault body.
			exchange.sendResponseHeaders(name.equals("Bob") ? 200 : 500, reply.length);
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

	/**
	 * Fills in only the endpoint, the operation name and the one-element argument array, passing
	 * null, false or 0 for every other parameter, and returns the invoker's result array as is.
	 */
	private Object[] hello(SoapHttpEndpoint epr, String name) throws Exception
	{
		OMFactory factory = OMAbstractFactory.getOMFactory();
		// The namespace urn:t with prefix n is what the server's regex matches as <n:name.
		OMElement argument = factory.createOMElement("name", factory.createOMNamespace("urn:t", "n"));
		argument.setText(name);
		return new OptimisedWsdl11EprWsifServiceInvoker().invokeInputOutputSync(null, epr, "hello", new Object[] { argument }, null,
				false, null, null, 0, null, null, null, null, null, null, null);
	}

	@Test
	void callsTheEndpointWithItsUser() throws Exception
	{
		SoapHttpEndpoint epr = new SoapHttpEndpoint();
		epr.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ws");
		epr.setServiceName(new QName("urn:t", "HelloService"));
		epr.setUserPrincipal(new UserPasswordPrincipal("u", "p"));

		Object[] result = hello(epr, "Bob");
		assertEquals(1, result.length);
		assertEquals("greeting", ((OMElement) result[0]).getLocalName());
		assertEquals("Hi Bob", ((OMElement) result[0]).getText());
		// The header value carries the action inside double quotes.
		assertEquals("\"urn:hello\"", action);
		assertTrue(authorization.startsWith("EncryptedBasic "), authorization);
		// substring(15) drops "EncryptedBasic " (14 letters plus the space). The decoded text is
		// split at ':' into the user and the Base64 of the encrypted password.
		String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(15)), StandardCharsets.UTF_8).split(":");
		assertEquals("u", credentials[0]);
		assertEquals("p", new String(BaseCryptographyUtils.decryptUsingSystemKey(Base64.getDecoder().decode(credentials[1])), StandardCharsets.UTF_8));

		// With the name Eve the server takes its fault branch and answers with status 500, and the
		// invoker reports this as a WebServiceInvocationException.
		assertThrows(WebServiceInvocationException.class, () -> hello(epr, "Eve"));
	}
}
