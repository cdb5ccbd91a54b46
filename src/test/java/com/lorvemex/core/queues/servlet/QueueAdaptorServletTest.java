/*
 * Starts Jetty on a free loopback port with the web app directory. It then listens on the
 * "HttpRequests" request/response queue reader and answers each package with its ID plus " done".
 * A request "p1" is sent through each of the two HTTP writer classes, and the reply is read from
 * an in-memory polling queue set as that writer's response writer. The server is stopped in the
 * finally block whether the loop passes or fails.
 */
package com.lorvemex.core.queues.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.Package;
import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.IRequestResponseQueueReader;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.InMemoryMultiReaderPollingQueue;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.http.HTTPSingleRequestResponseQueueWriter;
import com.lorvemex.core.queues.http.HttpSingleRequestResponseQueueWriter2;
import com.lorvemex.core.queues.managers.QueueManager;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/**
 * The web app of src/main/webapp/WEB-INF/web.xml in Jetty on 127.0.0.1: both HTTP queue writers
 * post a package through the queue adaptor servlet to the local queue it names (made at its
 * start), whose reader answers; the answer comes back on the writer's response queue.
 */
class QueueAdaptorServletTest
{
	@Test
	@SuppressWarnings("unchecked")
	void httpQueueWritersReachTheLocalQueueThroughTheServlet() throws Exception
	{
		// Port 0 lets the operating system pick a free port; the real one is read back from the
		// first connector when the URL is built.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the web app use the test's classes, so
		// QueueManager.getInstance() here and in the servlet resolve to the same class.
		webApp.setParentLoaderPriority(true);
		server.setHandler(webApp);
		server.start();
		try
		{
			// Looked up only after server.start(), once the web app has started and made the
			// queue.
			IRequestResponseQueueReader<Object> reader = (IRequestResponseQueueReader<Object>) QueueManager.getInstance().getQueueReader("HttpRequests");
			reader.addListener(new IQueueReaderListener<Object>()
			{
				public void queueData(Object data, String writerId) throws QueueException
				{
					Package reply = new Package();
					reply.setPackageId(((IPackage) data).getPackageId() + " done");
					// The writerId handed to queueData selects the response writer, so "p1" goes
					// back as "p1 done" to the writer that sent it.
					reader.getResponseWriter(writerId).write(reply);
				}

				public void queueStatus(IQueue.Status status)
				{
				}
			});
			String url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/QueueAdaptorServlet";
			for (IRequestResponseQueueWriter<?> writer : new IRequestResponseQueueWriter<?>[] { new HTTPSingleRequestResponseQueueWriter(url, 30000),
					new HttpSingleRequestResponseQueueWriter2(url, 30000) })
			{
				// Each writer gets a fresh response queue, so one writer's reply can never be read
				// as the other's.
				IQueue<Object> responses = new InMemoryMultiReaderPollingQueue<Object>();
				((IRequestResponseQueueWriter<Object>) writer).setResponseWriter(responses.getWriter());
				Package request = new Package();
				request.setPackageId("p1");
				((IRequestResponseQueueWriter<Object>) writer).write(request);
				Object reply = ((IPollingQueueReader<Object>) responses.getReader()).readWait(30000);
				// The reply may arrive as a package or as a bare value; either form must come out
				// as "p1 done".
				assertEquals("p1 done", reply instanceof IPackage ? ((IPackage) reply).getPackageId() : reply);
			}
		}
		finally
		{
			server.stop();
		}
	}
}
