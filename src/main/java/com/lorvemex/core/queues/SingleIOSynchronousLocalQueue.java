/*
 * Makes one object serve as the queue, its only writer and its only reader, since getQueueWriter
 * and getQueueReader both return this. Each write hands objects straight to the one reader
 * listener on the caller's thread, so nothing is buffered. A listener fills the single slot until
 * it is removed, and destroying the queue tells it DESTROYED before dropping it.
 */
package com.lorvemex.core.queues;

import com.lorvemex.core.utilities.StringUtils;

import java.util.Objects;

/**
 * A queue implementation to take the one writer / one reader approach.
 * Written objects are passed synchronously to the single reader listener.
 */
public class SingleIOSynchronousLocalQueue<K>
	extends Queue<K> implements IQueueWriter<K>, IListeningQueueReader<K>
{
	/**
	 * The single listener slot; while it is null, writes are discarded.
	 */
	private IQueueReaderListener<K> oneQueueReaderListener = null;
	private String oneQueueReaderListenerID = null;
	private String queueWriterID = StringUtils.getVMID();
	private String queueReaderID = StringUtils.getVMID();


	public String getQueueType()
	{
		return  "SingleIOSynchronous";
	}

	public void close() throws QueueException
	{
		destroyQueue();
	}

	public String getQueueWriterID() throws QueueException
	{
		return queueWriterID;
	}

	public void write(K object) throws QueueException
	{
		// With no listener the object is simply dropped, which is why getNumberQueuedItems can
		// always report 0.
		if(oneQueueReaderListener!=null)
		{
			oneQueueReaderListener.queueData(object, queueWriterID);
		}
	}

	public void write(K[] array) throws QueueException
	{
		if(oneQueueReaderListener!=null)
		{
			for(K object : array)
			{
				oneQueueReaderListener.queueData(object, queueWriterID);
			}
		}
	}

	public int getNumberQueuedItems()
	{
		return 0;
	}

	public String getQueueReaderID() throws QueueException
	{
		return queueReaderID;
	}

	/**
	 * Overloads the base addListener, which takes an IQueueListener; a second registration before
	 * removal throws TooManyListeners.
	 */
	public String addListener(IQueueReaderListener<K> queueReaderListener) throws QueueException
	{
		if(oneQueueReaderListener!=null)
		{
			throw new QueueException("TooManyListeners", "This queue only supports one listener");
		}

		oneQueueReaderListener = queueReaderListener;
		oneQueueReaderListenerID = StringUtils.getVMID();
		return oneQueueReaderListenerID;
	}

	public int getNumberListeners() throws QueueException
	{
		if(oneQueueReaderListener!=null)
		{
			return 1;
		}

		return 0;
	}
	
	protected boolean removeQueueListener(String listenerID) throws QueueException
	{
		super.removeQueueListener(listenerID);
		// The base map is cleaned first, but true is returned only when the ID matches the reader
		// slot, so an ID from the base addListener gives false.
		if(Objects.equals(oneQueueReaderListenerID, listenerID))
		{
			oneQueueReaderListener = null;
			oneQueueReaderListenerID = null;
			return true;
		}
		return false;
	}
	
	protected void removeAllQueueListeners() throws QueueException
	{
		super.removeAllQueueListeners();
		oneQueueReaderListener = null;
		oneQueueReaderListenerID = null;
	}


	protected IQueueWriter<K>  getQueueWriter() throws QueueException
	{
		return this;
	}

	protected IQueueReader<K> getQueueReader() throws QueueException
	{
		return this;
	}

	protected IQueueReader<K> getQueueReader(String queueReaderID) throws QueueException
	{
		if(this.queueReaderID.equals(queueReaderID))
			return this;
		else
			return null;
	}

	protected void destroyQueue() throws QueueException
	{
		super.destroyQueue();
		// The listener hears DESTROYED before the slot is cleared.
		if(oneQueueReaderListener!=null)
		{
			oneQueueReaderListener.queueStatus(Status.DESTROYED);
		}
		oneQueueReaderListener = null;
	}

	protected Reader[] getReaders()
	{
		// This class keeps no Reader objects, so the base reader loops in clearQueue, destroyQueue
		// and sendStatus do nothing.
		return new Queue.Reader[0];
	}
}
