/*
 * Starts one HTTP server on a free loopback port for the whole class and reads echo.wsdl once,
 * pointing the SOAP address of its EchoSoapPort at that server. All tests share the server, the
 * definition and the service. The handler picks the text element out of the request and answers
 * "fail" with a SOAP fault and status 500, or any other text with an echoResponse holding the text
 * plus "!". The Echo class does the same for the Java port. The SOAP test reads its result through
 * a JAXB context pushed onto the bind context stack. The fault test checks the error part of each
 * failure's fault data.
 */
package com.lorvemex.core.webService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.xml.XMLBindContext;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axis2.AxisFault;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A WSDL shipped with the test, invoked by the WSIF service invoker: its SOAP port through the Axis2
 * provider against an echo server on 127.0.0.1, its Java port through the Java provider.
 */
class Wsdl11WsifServiceInvokerTest
{
	private static final String NS = "urn:test:echo";
	/**
	 * Set once in setUp and shared by all tests; def has its SOAP port's location rewritten to
	 * this server's port.
	 */
	private static HttpServer server;
	private static Definition def;
	private static Service service;

	/** The SOAP response, read back through JAXB. */
	@XmlRootElement(name = "echoResponse", namespace = NS)
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class EchoResponse
	{
		/**
		 * The server writes result without a prefix inside an element whose default namespace is
		 * NS, so the field must be bound in NS as well to be filled.
		 */
		@XmlElement(namespace = NS)
		String result;
	}

	/** The class named by the WSDL's java:address. */
	public static class Echo
	{
		public String echo(String text)
		{
			// The exception thrown here is what the fault test finds as the error part of the Java
			// port's failure.
			if ("fail".equals(text))
				throw new IllegalArgumentException("no echo for fail");
			return text + "!";
		}
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Accepts the text element with or without a prefix and takes its content up to the
			// next '<'. No match gives an empty text, which is echoed back as "!".
			Matcher m = Pattern.compile("<(?:\\w+:)?text>([^<]*)<").matcher(request);
			String text = m.find() ? m.group(1) : "";
			String body = "fail".equals(text)
				? "<faultcode>soapenv:Server</faultcode><faultstring>no echo for fail</faultstring></soapenv:Fault>"
				: "<echoResponse xmlns=\"" + NS + "\"><result>" + text + "!</result></echoResponse>";
			// The opening Fault tag is added here because the fault body above starts at
			// faultcode, and together they make one complete Fault element.
			if ("fail".equals(text))
				body = "<soapenv:Fault>" + body;
			byte[] bytes = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders("fail".equals(text) ? 500 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();

		def = WSDLUtils.readWsdl(Wsdl11WsifServiceInvokerTest.class.getResource("/wsif/echo.wsdl").toString());
		service = def.getService(new QName(NS, "EchoService"));
		// The port's first extensibility element is cast to its SOAP address, and its location is
		// replaced by the server's real port, known only after start.
		Port soapPort = service.getPort("EchoSoapPort");
		((SOAPAddress)soapPort.getExtensibilityElements().get(0)).setLocationURI("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
	}

	@AfterAll
	static void tearDown()
	{
		server.stop(0);
	}

	private static OMElement echoElement(String text)
	{
		// The text is inserted without escaping, so it must hold no XML markup.
		String xml = "<echo xmlns=\"" + NS + "\"><text>" + text + "</text></echo>";
		return OMXMLBuilderFactory.createOMBuilder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	void soapPortIsInvokedThroughTheAxis2Provider() throws Exception
	{
		XMLBindContext bindContext = new XMLBindContext();
		bindContext.setJaxbContext(JAXBContext.newInstance(EchoResponse.class));
		// The context knows EchoResponse, which is what lets result[0] be cast to it. Popping in
		// finally keeps the stack clean even when the call throws.
		XMLBindContext.pushBindContext(bindContext);
		try
		{
			Object[] result = new Wsdl11WsifServiceInvoker().invokeInputOutputSync(def, service, "echo", new Object[] { echoElement("hello") },
				null, true, WSDLUtils.TRANSPORT_TYPE_SOAP_1_1);
			assertEquals("hello!", ((EchoResponse)result[0]).result);
		}
		finally
		{
			XMLBindContext.popBindContext();
		}
	}

	@Test
	void javaPortIsInvokedThroughTheJavaProvider() throws Exception
	{
		Object[] result = new Wsdl11WsifServiceInvoker().invokeInputOutputSync(def, service, "echo", new Object[] { "hi" }, null, false,
			WSDLUtils.TRANSPORT_TYPE_JAVA);
		assertEquals("hi!", result[0]);
	}

	@Test
	void faultsAndMissingPortsFailTheInvocation()
	{
		Wsdl11WsifServiceInvoker invoker = new Wsdl11WsifServiceInvoker();

		WebServiceInvocationException soapFault = assertThrows(WebServiceInvocationException.class, () -> invoker.invokeInputOutputSync(def, service,
			"echo", new Object[] { echoElement("fail") }, null, true, WSDLUtils.TRANSPORT_TYPE_SOAP_1_1));
		// The error part holds an AxisFault whose message is the server's faultstring.
		AxisFault axisFault = assertInstanceOf(AxisFault.class, soapFault.getFaultData().getParts().get("error"));
		assertEquals("no echo for fail", axisFault.getMessage());

		WebServiceInvocationException javaFault = assertThrows(WebServiceInvocationException.class, () -> invoker.invokeInputOutputSync(def, service,
			"echo", new Object[] { "fail" }, null, false, WSDLUtils.TRANSPORT_TYPE_JAVA));
		// For the Java port the error part is the IllegalArgumentException thrown by Echo.echo
		// itself.
		assertInstanceOf(IllegalArgumentException.class, javaFault.getFaultData().getParts().get("error"));

		// no port of the service has a queue binding
		assertThrows(WebServiceInvocationException.class, () -> invoker.invokeInputOutputSync(def, service, "echo", new Object[] { "x" }, null,
			false, WSDLUtils.TRANSPORT_TYPE_MJQ));
	}
}
