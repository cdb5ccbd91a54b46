/*
 * These tests cover delivery through several local queue kinds, using Collector listeners that
 * record items in arrival order. The synchronous queue is asserted right after each write with no
 * waiting. The indexed queue delivers off the writer's thread, so its tests wait by polling or on
 * semaphores. The polling queue and QueueReaderSink are read in batches after a write.
 */
package com.lorvemex.core.queues;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.jupiter.api.Test;

/**
 * Delivery of the local queues: every registered reader gets each item, in write order, and
 * nothing is delivered to a removed reader or through a destroyed queue.
 */
class LocalQueueDeliveryTest
{
	/**
	 * Records delivered items; the list is synchronized because the indexed queue calls the
	 * listener from another thread while the test reads the list.
	 */
	private static class Collector implements IQueueReaderListener<String>
	{
		final List<String> items = Collections.synchronizedList(new ArrayList<String>());

		public void queueData(String queueData, String queueId)
		{
			items.add(queueData);
		}

		public void queueStatus(IQueue.Status status)
		{
		}
	}

	/**
	 * Each getReader call here yields a separate reader, shown by two readers both receiving every
	 * item below.
	 */
	private static Collector listen(IQueue<String> queue) throws QueueException
	{
		Collector collector = new Collector();
		((IListeningQueueReader<String>) queue.getReader()).addListener(collector);
		return collector;
	}

	@Test
	void synchronousQueueDeliversToEveryReaderInWriteOrder() throws Exception
	{
		SynchronousLocalQueue<String> queue = new SynchronousLocalQueue<String>();
		Collector first = listen(queue);
		IListeningQueueReader<String> secondReader = (IListeningQueueReader<String>) queue.getReader();
		Collector second = new Collector();
		secondReader.addListener(second);

		IQueueWriter<String> writer = queue.getWriter();
		// No waiting is done, so each write must be delivered before it returns.
		writer.write("a");
		writer.write(new String[] { "b", "c" });
		assertEquals(Arrays.asList("a", "b", "c"), first.items);
		assertEquals(Arrays.asList("a", "b", "c"), second.items);

		// Once removed by its ID, the second reader gets no later items; its count stays at 3
		// after "d".
		assertTrue(queue.removeReader(secondReader.getQueueReaderID()));
		writer.write("d");
		assertEquals(Arrays.asList("a", "b", "c", "d"), first.items);
		assertEquals(3, second.items.size());

		queue.destroy();
		// After destroy, both writing and asking for a reader throw QueueDestroyedException.
		assertThrows(QueueDestroyedException.class, () -> writer.write("e"));
		assertThrows(QueueDestroyedException.class, () -> queue.getReader());
	}

	@Test
	void indexedQueueFindsQueuedItemsByKeyAndDeliversInOrder() throws Exception
	{
		IndexedInMemoryLocalQueue<String> queue = new IndexedInMemoryLocalQueue<String>("indexed");
		IIndexedQueueWriter<String> writer = (IIndexedQueueWriter<String>) queue.getWriter();
		// no reader yet: nothing can be queued
		writer.write("k0", "x");
		// k0 was written while no reader existed, so it must not be reported as queued.
		assertTrue(!writer.testQueued("k0"));

		Collector collector = listen(queue);
		for (int i = 1; i <= 20; i++)
		{
			writer.write("k" + i, "v" + i);
		}
		// Delivery is asynchronous, so the test polls for up to 5 s, then compares the order.
		long end = System.currentTimeMillis() + 5000;
		while (collector.items.size() < 20 && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 20; i++)
		{
			expected.add("v" + i);
		}
		assertEquals(expected, collector.items);
		// delivered items are no longer queued
		assertTrue(!writer.testQueued("k20"));
		queue.destroy();
	}

	@Test
	void indexedQueueStillFindsANewerItemOfTheSameKeyAfterTheOlderIsRead() throws Exception
	{
		IndexedInMemoryLocalQueue<String> queue = new IndexedInMemoryLocalQueue<String>("indexedSameKey");
		IIndexedQueueWriter<String> writer = (IIndexedQueueWriter<String>) queue.getWriter();
		// The listener releases delivered on each item and then blocks on release, so the test
		// knows exactly which item the reader is holding.
		Semaphore delivered = new Semaphore(0);
		Semaphore release = new Semaphore(0);
		((IListeningQueueReader<String>) queue.getReader()).addListener(new IQueueReaderListener<String>()
		{
			public void queueData(String queueData, String queueId) throws QueueException
			{
				delivered.release();
				release.acquireUninterruptibly();
			}

			public void queueStatus(IQueue.Status status)
			{
			}
		});
		writer.write("k", "v1");
		delivered.acquire(); // the reader holds v1 in its listener
		// v1 is held by the listener, so v2 and v3 both wait under the same key k.
		writer.write("k", "v2");
		writer.write("k", "v3");
		release.release();
		delivered.acquire(); // v2 is read; v3 is still queued
		// v2 has been taken, but v3 is still waiting; the key must still be found after the older
		// entry under it was read.
		assertTrue(writer.testQueued("k"));
		// Ten permits let the listener return from every item still to come.
		release.release(10);
		queue.destroy();
	}

	@Test
	void pollingQueueReadsABatchInWriteOrder() throws Exception
	{
		InMemoryMultiReaderPollingQueue<String> queue = new InMemoryMultiReaderPollingQueue<String>();
		IPollingQueueReader<String> reader = (IPollingQueueReader<String>) queue.getReader();
		queue.getWriter().write(new String[] { "a", "b", "c" });
		assertArrayEquals(new Object[] { "a", "b" }, reader.readBatch(2));
		// A batch size larger than what is left returns only the one remaining item.
		assertArrayEquals(new Object[] { "c" }, reader.readBatch(5));
		queue.destroy();
	}

	@Test
	void sinkReadsABatchOfWhatItsListeningReaderGot() throws Exception
	{
		SynchronousLocalQueue<String> queue = new SynchronousLocalQueue<String>();
		QueueReaderSink<String> sink = new QueueReaderSink<String>();
		// The sink keeps what the listening reader receives; the synchronous write delivers before
		// readBatch runs.
		sink.addReader(queue.getReader());
		queue.getWriter().write(new String[] { "a", "b" });
		var batch = sink.readBatch(5);
		assertArrayEquals(new Object[] { "a", "b" }, batch);
		queue.destroy();
	}
}
