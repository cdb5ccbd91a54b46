package com.lorvemex.core.utilities;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * DESCRIPTION: This is a thread-safe queue with an optional waiting dequeue method.
 *   Consumer threads wait on the queue for entries. Producer threads enqueue entries.
 */
public class InterthreadQueue<T>
{
	private final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();

	// One permit per entry currently held in the queue
	private final Semaphore queueSize;

	/**
	 * CONSTRUCTOR.
	 */
	public InterthreadQueue()
	{
		super();

		// A non-fair semaphore with no initial permits, so the first dequeue waits until something
		// is enqueued.
		queueSize = new Semaphore(0); // no synch for FIFO
	}

	/**
	 * Place the value into the queue (thread-safe). Does not allow nulls
	 * 
	 * @param value
	 *            value, must not be null
	 */
	public void enqueue(T value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("value placed into an InterthreadQueue must not be null");
		}

		queue.add(value);
		// The permit is released only after the entry is in the queue, so a consumer that acquires
		// a permit always finds an entry to remove.
		queueSize.release();
	}

	/**
	 * Attempt to remove from the queue (thread-safe)
	 * 
	 * @param timeoutMs
	 *            More than zero causes the method to wait.
	 * @return The oldest value off of the queue. Returns null if timeouts or interrupted.
	 */
	public T tryDequeue(int timeoutMs)
	{
		try
		{
			// wait up to the timeout for an entry to become available
			if (queueSize.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS) == false)
				return null;

			// remove the oldest entry
			return queue.remove();
		}
		catch (InterruptedException ex)
		{
			// Interruption is reported as null, the same as a timeout, and the interrupt status is
			// not restored.
			return null;
		}
	}

	/**
	 * Removes all values currently waiting in the queue
	 */
	public void clear()
	{
		// A zero timeout never waits, so this drains only entries present or arriving during the
		// loop.
		while (tryDequeue(0) != null)
		{
		}
	}
}
