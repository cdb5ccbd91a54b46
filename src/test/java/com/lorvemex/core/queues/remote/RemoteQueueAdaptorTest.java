package com.lorvemex.core.queues.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.InMemoryMultiReaderPollingQueue;
import com.lorvemex.core.queues.SynchronousLocalQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A local queue exported through its RMI adaptor and used through the proxy, as a remote queue
 * manager hands it out: what the proxy's writer writes reaches the listener of the proxy's reader,
 * and destroying the proxy destroys the queue. A polling queue's proxy reader takes a notify
 * object and reads what was written.
 */
class RemoteQueueAdaptorTest
{
	@Test
	void proxyWritesAndReadsTheExportedQueue() throws Exception
	{
		SynchronousLocalQueue<Object> local = new SynchronousLocalQueue<Object>();
		local.setQueueName("remoteOrders");
		IQueue proxy = RemoteQueueProxy.getQueueProxy(RemoteQueueAdaptor.getQueueAdaptor(local));
		assertEquals("remoteOrders", proxy.getQueueName());

		List<Object> received = Collections.synchronizedList(new ArrayList<Object>());
		((IListeningQueueReader) proxy.getReader()).addListener(new IQueueReaderListener<Object>()
		{
			public void queueData(Object data, String queueId)
			{
				received.add(data);
			}

			public void queueStatus(IQueue.Status status)
			{
			}
		});
		proxy.getWriter().write("order-1");
		long end = System.currentTimeMillis() + 5000;
		while (received.isEmpty() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		assertEquals(Collections.singletonList("order-1"), received);

		proxy.destroy();
		assertEquals(IQueue.Status.DESTROYED, local.getQueueStatus());
	}

	@Test
	void pollingProxyReaderTakesANotifyObject() throws Exception
	{
		InMemoryMultiReaderPollingQueue<Object> local = new InMemoryMultiReaderPollingQueue<Object>();
		IQueue proxy = RemoteQueueProxy.getQueueProxy(RemoteQueueAdaptor.getQueueAdaptor(local));
		IPollingQueueReader reader = (IPollingQueueReader) proxy.getReader();
		reader.setNotifyObject("notify");
		proxy.getWriter().write("order-2");
		assertEquals("order-2", reader.read());
		local.destroy();
	}
}
