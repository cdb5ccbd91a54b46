/*
 * Server-side RMI wrapper around a local request-response queue writer. setResponseWriter receives
 * a remote writer stub from a client and wraps it in a writer proxy, so the local writer can treat
 * it as an ordinary IQueueWriter before it is handed on. getNumberReaders reports the local
 * writer's reader count, and both methods reject a null local writer first.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteRequestResponseQueueWriterAdaptor extends RemoteQueueWriterAdaptor
	implements IRemoteRequestResponseQueueWriter
{
	static final long serialVersionUID = -1L;
    //*****************************************************************************************
	protected 	RemoteRequestResponseQueueWriterAdaptor() throws RemoteException
	{
		super();
	}

    //*****************************************************************************************
	public 	RemoteRequestResponseQueueWriterAdaptor(IQueueWriter localWriter)
		throws RemoteException
	{
		super(localWriter);
	}

    //*****************************************************************************************
	public void setResponseWriter(
			IRemoteQueueWriter	responseWriter)
			throws QueueException, RemoteException
	{
		// The check runs before the response writer is wrapped, so a missing local writer fails
		// without creating a proxy.
		if (getLocalWriter() == null)
			throw new QueueException("RemoteException","Local writer is null");

		((IRequestResponseQueueWriter)getLocalWriter()).setResponseWriter(
				RemoteQueueWriterProxy.getQueueWriterProxy(responseWriter));
	}

    //*****************************************************************************************
	public int getNumberReaders()
			throws QueueException, RemoteException
	{
		if (getLocalWriter() == null)
			throw new QueueException("RemoteException","Local writer is null");

		// The cast assumes the wrapped local writer implements IRequestResponseQueueWriter; any
		// other writer fails with ClassCastException.
		return ((IRequestResponseQueueWriter)getLocalWriter()).getNumberReaders();
	}
}
