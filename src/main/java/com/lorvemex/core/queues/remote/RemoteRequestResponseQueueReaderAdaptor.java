/*
 * Server-side RMI wrapper for a local request-response queue reader, extending the listening
 * reader adaptor with response-writer lookup and the writer count. Both methods reject a null
 * local reader, cast it to IRequestResponseQueueReader and call it directly. The writer is first
 * wrapped by the writer-adaptor factory before it goes back to the remote caller.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IRequestResponseQueueReader;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteRequestResponseQueueReaderAdaptor extends RemoteListeningQueueReaderAdaptor
	implements IRemoteRequestResponseQueueReader
{
	static final long serialVersionUID = -1L;
    //*****************************************************************************************
	protected 	RemoteRequestResponseQueueReaderAdaptor() throws RemoteException
	{
		super();
	}

    //*****************************************************************************************
	public 	RemoteRequestResponseQueueReaderAdaptor(IQueueReader localReader)
		throws RemoteException
	{
		super(localReader);
	}

    //*****************************************************************************************
	public IRemoteQueueWriter getResponseWriter(String queueWriterID)
			throws QueueException, RemoteException
	{
		if (getLocalReader() == null)
			throw new QueueException("RemoteException","Local reader is null");

		// Unlike the queue adaptor, this passes a null writer from the local reader to the adaptor
		// factory as is, so the result for an unknown ID depends on that factory.
		return RemoteQueueWriterAdaptor.getQueueWriterAdaptor(
					((IRequestResponseQueueReader)getLocalReader()).getResponseWriter(queueWriterID));
	}

    //*****************************************************************************************
	public int getNumberWriters()
			throws QueueException, RemoteException
	{
		if (getLocalReader() == null)
			throw new QueueException("RemoteException","Local reader is null");

		// A primitive count goes back across RMI as is; nothing needs wrapping.
		return ((IRequestResponseQueueReader)getLocalReader()).getNumberWriters();
	}
}
