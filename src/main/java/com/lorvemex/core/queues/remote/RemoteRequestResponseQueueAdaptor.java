/*
 * Exposes a local request-response queue over RMI, adding to the inherited queue adaptor a way for
 * remote clients to fetch the response writer for a writer ID. A writer that is found is wrapped
 * by the writer-adaptor factory so it can be sent back across the wire; a missing writer comes
 * back as null.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteRequestResponseQueueAdaptor extends RemoteQueueAdaptor
	implements IRemoteRequestResponseQueue
{
	static final long serialVersionUID = -1L;

    //*****************************************************************************************
	protected 	RemoteRequestResponseQueueAdaptor() throws RemoteException
	{
		super();
	}

    //*****************************************************************************************
	public 	RemoteRequestResponseQueueAdaptor(IQueue localQueue) throws RemoteException
	{
		super(localQueue);
	}

    //*****************************************************************************************
	public IRemoteQueueWriter getResponseWriter(String queueWriterID)
			throws QueueException, RemoteException
	{
		if (getLocalQueue() == null)
			throw new QueueException("RemoteException","Local queue is null");

		// The cast assumes the wrapped local queue is an IRequestResponseQueue; any other queue
		// type fails here with ClassCastException.
		IQueueWriter responseWriter
			= ((IRequestResponseQueue)getLocalQueue()).getResponseWriter(queueWriterID);

		// A null from the local queue is passed back as null rather than wrapped, and the proxy
		// side maps that null to null as well.
		if (responseWriter != null)
			return RemoteQueueWriterAdaptor.getQueueWriterAdaptor(responseWriter);
		else
			return null;
	}

}
