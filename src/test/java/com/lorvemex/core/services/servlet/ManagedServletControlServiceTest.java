/*
 * Initializes a DownloadProxyServlet with a stub config and finds its control service among the
 * manager's local descriptions by type "DownloadProxyService". It then sends GET requests built
 * from dynamic-proxy stubs while that service is running, paused through the MBean server of the
 * JMX domain, resumed and stopped. A request counts as served when the recorded status stays 200,
 * and as refused when the servlet sets 503. Each status is checked straight after the call,
 * without polling.
 */
package com.lorvemex.core.services.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.fileTransfer.DownloadProxyServlet;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * A managed servlet's control service: started and registered by the servlet's init, and gating
 * its requests as the service is paused (through its MBean), resumed and stopped (through the
 * manager).
 */
class ManagedServletControlServiceTest
{
	/** A servlet API object answering the named methods with the given texts; setStatus goes to status. */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, AtomicInteger status, String... answers)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			// answers holds pairs, a method name at each even index followed by the text it
			// returns; for example, getMethod answers "GET".
			for (int i = 0; i < answers.length; i += 2)
			{
				if (method.getName().equals(answers[i]))
				{
					return answers[i + 1];
				}
			}
			if (method.getName().equals("setStatus"))
			{
				status.set((Integer) args[0]);
			}
			// Boolean and long methods get false and -1 because a proxy cannot return null for a
			// primitive; -1 matches the servlet API's answer for a missing date header.
			return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == long.class ? (Object) (-1L) : null;
		});
	}

	private static int get(DownloadProxyServlet servlet) throws Exception
	{
		// Starts at 200, so a servlet that never calls setStatus counts as having served the
		// request.
		AtomicInteger status = new AtomicInteger(200);
		// Both stubs share one counter, so whatever the response's setStatus records is what get
		// returns.
		servlet.service(stub(HttpServletRequest.class, status, "getMethod", "GET", "getProtocol", "HTTP/1.1"), stub(HttpServletResponse.class, status));
		return status.get();
	}

	@Test
	void servletRunsWhileItsControlServiceRuns() throws Exception
	{
		DownloadProxyServlet servlet = new DownloadProxyServlet();
		servlet.init(stub(ServletConfig.class, null, "getServletName", "DownloadProxyServlet"));

		IServiceManager manager = ServiceManager.getInstance();
		String id = null;
		// If several descriptions match, the last one found is kept.
		for (ServiceDescription description : manager.getLocalServiceDescriptions())
		{
			if ("DownloadProxyService".equals(description.type))
			{
				id = description.getId();
			}
		}
		assertEquals(IService.Status.RUNNING, manager.getStatus(id));
		assertEquals(200, get(servlet));

		// Invokes the MBean's "pause" operation with no parameters or signature.
		JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName())
				.invoke("Services->DownloadProxyService", "pause", null, null);
		assertEquals(IService.Status.PAUSED, manager.getStatus(id));
		assertEquals(HttpServletResponse.SC_SERVICE_UNAVAILABLE, get(servlet));

		manager.resume(id);
		assertEquals(IService.Status.RUNNING, manager.getStatus(id));
		assertEquals(200, get(servlet));

		manager.stop(id);
		assertEquals(IService.Status.STOPPED, manager.getStatus(id));
		assertEquals(HttpServletResponse.SC_SERVICE_UNAVAILABLE, get(servlet));
		servlet.destroy();
	}
}
