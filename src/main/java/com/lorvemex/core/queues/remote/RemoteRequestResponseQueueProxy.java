/*
 * Client-side counterpart of the request-response queue adaptor: it presents a remote
 * request-response queue as a local IRequestResponseQueue. getResponseWriter asks the remote queue
 * for the response writer of a writer ID, wraps the returned stub with the writer-proxy factory,
 * and turns RemoteException into QueueException.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteRequestResponseQueueProxy extends RemoteQueueProxy
	implements IRequestResponseQueue
{
	static final long serialVersionUID = -1L;
    //*****************************************************************************************
	protected 	RemoteRequestResponseQueueProxy() throws RemoteException
	{
		super();
	}

    //*****************************************************************************************
	public 	RemoteRequestResponseQueueProxy(IRemoteQueue remoteQueue) throws RemoteException
	{
		super(remoteQueue);
	}

    //*****************************************************************************************
	public IQueueWriter getResponseWriter(String queueWriterID)
			throws QueueException
	{
		if (getRemoteQueue() == null)
			throw new QueueException("RemoteException","Remote queue is null");

		try
		{
			// The cast assumes the inherited remote queue supports IRemoteRequestResponseQueue.
			IRemoteQueueWriter responseWriter
				= ((IRemoteRequestResponseQueue)getRemoteQueue()).getResponseWriter(queueWriterID);

			// Without this check a null stub would reach the factory and yield a proxy that fails
			// on every call; returning null lets callers test for an unknown writer ID directly.
			if (responseWriter == null)
				return null;

			return RemoteQueueWriterProxy.getQueueWriterProxy(responseWriter);
		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}
}
