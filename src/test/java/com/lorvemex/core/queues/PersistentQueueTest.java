package com.lorvemex.core.queues;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.queues.persistence.PersistentQueueDBServer;

import org.junit.jupiter.api.Test;

/**
 * A persistent queue keeps its items in a table of the embedded database of lorvemex.xml: what one
 * queue object writes, another of the same name reads, in write order and once only; destroying
 * the queue drops its table.
 */
class PersistentQueueTest
{
	@Test
	void itemsAreKeptInTheDatabaseUntilRead() throws Exception
	{
		// JNDI is set up in memory before any queue is made.
		InMemoryJNDIInitialiser.init();
		// The varying suffix, 0 to 99999, usually keeps this run's table apart from a table left
		// by an earlier run.
		String name = "test.orders" + System.nanoTime() % 100000;
		PersistentQueue<Object> writing = new PersistentQueue<Object>(name, 20);
		IQueueWriter<Object> writer = writing.getWriter();
		writer.write("a");
		writer.write(new Object[] { "b", 3 });
		// The array counts as two items, so three are queued in all.
		assertEquals(3, writer.getNumberQueuedItems());

		// A second queue object with the same name reads the table the first one wrote.
		PersistentQueue<Object> reading = new PersistentQueue<Object>(name, 20);
		IPollingQueueReader<Object> reader = (IPollingQueueReader<Object>) reading.getReader();
		assertEquals("a", reader.read());
		// Items come back with their types, so 3 is still an Integer.
		assertArrayEquals(new Object[] { "b", 3 }, reader.readBatch(5));
		// Each item is read once only; the queue is now empty, and readWait gives null after 100.
		assertNull(reader.read());
		assertNull(reader.readWait(100));

		reading.destroy();
		// destroy drops the table, so the queue no longer checks as present.
		assertFalse(new PersistentQueueDBServer<Object>().checkQueue(name));
	}

	@Test
	void aWriteThatTheDatabaseRefusesIsReported() throws Exception
	{
		InMemoryJNDIInitialiser.init();
		String name = "test.lost" + System.nanoTime() % 100000;
		IQueueWriter<Object> writer = new PersistentQueue<Object>(name, 20).getWriter();
		// another queue object of the same name drops the table under the writer
		new PersistentQueue<Object>(name, 20).destroy();
		assertThrows(QueueException.class, () -> writer.write("a"));
		assertThrows(QueueException.class, () -> writer.write(new Object[] { "b", "c" }));
	}
}
