/*
 * The Axis2 URL and account are put into the core configuration, and then activation and
 * deactivation run against a local server. The server records each request's path and its form
 * body, or its query when there is no body. The recorded list must show a login before each admin
 * action, in call order.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.utilities.PropertyRegistry;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Activation and deactivation log on to the admin pages of the Axis2 container that the core
 * settings name, with the account those settings give.
 */
class ServiceContainerProxyTest
{
	@Test
	void activateAndDeactivateUseTheAxis2Settings() throws Exception
	{
		// Handler threads append here, so each add is synchronized on the list.
		List<String> requests = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (requests)
			{
				requests.add(exchange.getRequestURI().getPath() + " " + (body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body));
			}
			// A length of -1 sends an empty reply.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try
		{
			// The admin paths below are built under this base URL.
			PropertyRegistry.getCoreConfigs().setProperty("axis2.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/axis2");
			PropertyRegistry.getCoreConfigs().setProperty("axis2.user", "deployer");
			PropertyRegistry.getCoreConfigs().setProperty("axis2.password", "pw");
			new ServiceContainerProxy().activate("echo");
			new ServiceContainerProxy().deActivate("echo");
			// In the form encoding, "+" stands for a space, so the submit values are " Activate "
			// and " Deactivate ".
			assertEquals(List.of("/axis2/axis2-admin/login userName=deployer&password=pw",
					"/axis2/axis2-admin/activateService axisService=echo&turnon=on&submit=+Activate+",
					"/axis2/axis2-admin/login userName=deployer&password=pw",
					"/axis2/axis2-admin/deactivateService axisService=echo&turnoff=on&submit=+Deactivate+"), requests);
		}
		finally
		{
			server.stop(0);
		}
	}
}
