/*
 * Wraps an RMI remote queue writer so local code can use it through the plain IQueueWriter
 * interface. Each public operation first rejects a null remote writer with a QueueException, then
 * forwards the call unchanged and turns any RemoteException into a QueueException that keeps the
 * original as its cause. The static factory picks the request-response subclass when the remote
 * stub supports that richer interface, so its result can be cast to IRequestResponseQueueWriter in
 * that case. Subclasses reach the wrapped stub through the protected getter.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteQueueWriterProxy
	implements IQueueWriter
{
	static final long serialVersionUID = -1L;
	/**
	 * The RMI stub every call is forwarded to; when it is null, every forwarding method throws
	 * QueueException rather than NullPointerException.
	 */
	private IRemoteQueueWriter remoteWriter = null;

	//*****************************************************************************************
	public static IQueueWriter getQueueWriterProxy(IRemoteQueueWriter remoteWriter)
	{
		// A null argument fails this test and yields a plain proxy, whose every call then throws
		// "Remote writer is null".
		if (remoteWriter instanceof IRemoteRequestResponseQueueWriter)
		{
			// The remote writer is handed on unchanged; the subclass keeps it through the parent
			// constructor and casts it when needed.
			return new RemoteRequestResponseQueueWriterProxy(remoteWriter);
		}
		else
		{
			return new RemoteQueueWriterProxy(remoteWriter);
		}

	}

	//*****************************************************************************************
	protected RemoteQueueWriterProxy()
	{
		// Leaves remoteWriter null, and since there is no setter, an instance built this way fails
		// on every forwarding call.
		super();
	}
	//*****************************************************************************************
	protected RemoteQueueWriterProxy(IRemoteQueueWriter remoteWriter)
	{
		super();

		// Stored without a null check; a null is only reported on first use.
		this.remoteWriter = remoteWriter;
	}
	//*****************************************************************************************
	public IQueue.Status getQueueStatus() throws QueueException
	{
		// The null check comes first so that a missing writer gives a QueueException with a clear
		// message.
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

			try
		{
			return this.remoteWriter.getQueueStatus();
		}
		catch (RemoteException e)
		{
			// The method declares only QueueException, so the checked RemoteException is wrapped,
			// with the original kept as the cause.
			throw new QueueException(e,"RemoteException","Remote communications error");
		}

	}
	//*****************************************************************************************
	public String getQueueID() throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

			try
		{
			return this.remoteWriter.getQueueID();
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}

	}
	//*****************************************************************************************
	public String getQueueWriterID() throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			return this.remoteWriter.getQueueWriterID();
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}
	//*****************************************************************************************
	public String getQueueName() throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			return this.remoteWriter.getQueueName();
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}

	//*****************************************************************************************
	public void write(Object o) throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			// The object travels as an RMI argument, so it must be serializable or remote; a
			// marshalling failure arrives as a RemoteException and is wrapped below.
			this.remoteWriter.write(o);
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}

	}
	//*****************************************************************************************
	public void write(Object[] a) throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			this.remoteWriter.write(a);
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}
	//*****************************************************************************************
	public int getNumberQueuedItems() throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			return this.remoteWriter.getNumberQueuedItems();
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}
	//*****************************************************************************************
	public void close() throws QueueException
	{
		if (remoteWriter == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			 // Only the remote writer is closed; this proxy keeps its reference, so later calls
			 // still reach the stub.
			 this.remoteWriter.close();
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}
	//*****************************************************************************************
	protected IRemoteQueueWriter getRemoteWriter()
	{
		// Lets subclasses cast the stub to a richer remote interface; it may return null.
		return this.remoteWriter;
	}
}
