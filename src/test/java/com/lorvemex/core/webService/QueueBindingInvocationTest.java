/*
 * Sets the queue manager class to the in-memory local manager, then registers a multi-reader
 * request/response queue named echoRequests. Its listener answers each request by writing the data
 * plus "!" to the response writer of the request's writer. The test reads the WSDL and invokes its
 * echo operation over the queue transport. It then replaces the queue with a synchronous queue of
 * the same name and expects the same call to fail. The finally block destroys the queue by name so
 * the manager singleton holds no echoRequests afterwards.
 */
package com.lorvemex.core.webService;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.IRequestResponseQueueReader;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.factories.QueueFactory;
import com.lorvemex.core.queues.managers.InMemoryLocalQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.WSDLUtils;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * A WSDL port with the queue binding, invoked through the WSIF service invoker: the request goes
 * onto the named request/response queue of the queue manager, and the reader's reply, written to
 * the response writer of the request, is the result. A queue that takes no responses fails the
 * call.
 */
class QueueBindingInvocationTest
{
	/**
	 * Takes a new queue of the given type from the factory and names it before handing it to the
	 * manager singleton, so it is registered under that name.
	 */
	private static IQueue<Object> addQueue(String type, String name) throws Exception
	{
		@SuppressWarnings("unchecked")
		IQueue<Object> queue = (IQueue<Object>) QueueFactory.getInstance().getQueueByType(type);
		queue.setQueueName(name);
		QueueManager.getInstance().addQueue(queue);
		return queue;
	}

	@Test
	void requestIsAnsweredThroughTheQueue() throws Exception
	{
		// Set before addQueue first uses QueueManager.getInstance(), so the manager is used only
		// after this class name is in the core configs.
		PropertyRegistry.getCoreConfigs().setProperty("QueueManager.ClassName", InMemoryLocalQueueManager.class.getName());
		IQueue<Object> queue = addQueue("InMemoryMultiReaderRequestResponse", "echoRequests");
		IRequestResponseQueueReader<Object> reader = (IRequestResponseQueueReader<Object>) queue.getReader();
		reader.addListener(new IQueueReaderListener<Object>()
		{
			public void queueData(Object data, String writerId) throws QueueException
			{
				// writerId identifies who sent the request, and writing "hi" plus "!" to that
				// writer's response writer gives the invoker its single result "hi!".
				reader.getResponseWriter(writerId).write(data + "!");
			}

			public void queueStatus(IQueue.Status status)
			{
			}
		});

		Definition def = WSDLUtils.readWsdl(QueueBindingInvocationTest.class.getResource("/wsif/queue-echo.wsdl").toString());
		Service service = def.getService(new QName("urn:test:queueEcho", "EchoService"));
		Wsdl11WsifServiceInvoker invoker = new Wsdl11WsifServiceInvoker();
		try
		{
			assertArrayEquals(new Object[] { "hi!" },
				invoker.invokeInputOutputSync(def, service, "echo", new Object[] { "hi" }, null, false, WSDLUtils.TRANSPORT_TYPE_MJQ));

			// Destroying the first queue frees the name echoRequests, so a Synchronous queue can
			// be registered under it for the failing call.
			queue.destroy();
			addQueue("Synchronous", "echoRequests");
			assertThrows(WebServiceInvocationException.class,
				() -> invoker.invokeInputOutputSync(def, service, "echo", new Object[] { "hi" }, null, false, WSDLUtils.TRANSPORT_TYPE_MJQ));
		}
		finally
		{
			// Runs whether or not an assertion fails, so neither queue under this name outlives
			// the test.
			QueueManager.getInstance().destroyQueue("echoRequests");
		}
	}
}
