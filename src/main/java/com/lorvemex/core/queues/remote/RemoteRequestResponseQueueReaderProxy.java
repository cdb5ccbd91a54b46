/*
 * Client-side view of a remote request-response queue reader as a local
 * IRequestResponseQueueReader, built on the listening reader proxy. Each method fails with
 * QueueException when no remote reader is held, casts the inherited stub to
 * IRemoteRequestResponseQueueReader, and turns RemoteException into QueueException with the
 * original as cause. The writer it returns is built by the writer-proxy factory, so the caller
 * gets a request-response writer proxy whenever the remote writer supports that interface.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueReader;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteRequestResponseQueueReaderProxy extends RemoteListeningQueueReaderProxy
	implements IRequestResponseQueueReader
{
	static final long serialVersionUID = -1L;
    //*****************************************************************************************
	protected RemoteRequestResponseQueueReaderProxy()
	{
		super();
	}

    //*****************************************************************************************
	public RemoteRequestResponseQueueReaderProxy(IRemoteQueueReader remoteReader)
	{
		super(remoteReader);
	}

    //*****************************************************************************************
	public IQueueWriter getResponseWriter(String queueWriterID)
			throws QueueException
	{
		if (getRemoteReader() == null)
			throw new QueueException("RemoteException","Remote reader is null");

		try
		{
			// The returned stub goes straight to the factory without a null check, so a null stub
			// gives a plain writer proxy whose calls each throw "Remote writer is null".
			return RemoteQueueWriterProxy.getQueueWriterProxy(
						((IRemoteRequestResponseQueueReader)getRemoteReader())
							.getResponseWriter(queueWriterID));

		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}

    //*****************************************************************************************
	public int getNumberWriters()
			throws QueueException
	{
		if (getRemoteReader() == null)
			throw new QueueException("RemoteException","Remote reader is null");

		try
		{
			// The count is computed on the server, so each call costs a network round trip and may
			// fail with RemoteException.
			return ((IRemoteRequestResponseQueueReader)getRemoteReader())
						.getNumberWriters();


		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}

}
