/*
 * Client-side view of a remote request-response queue writer as a local
 * IRequestResponseQueueWriter; the writer-proxy factory builds one when the stub supports the
 * request-response interface. setResponseWriter sends a local response writer to the server, first
 * wrapping it in a remote adaptor so it can be passed over RMI. getNumberReaders asks the remote
 * writer for its reader count. RemoteException from either call becomes QueueException with the
 * original as cause.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public class RemoteRequestResponseQueueWriterProxy extends RemoteQueueWriterProxy
	implements IRequestResponseQueueWriter
{
	static final long serialVersionUID = -1L;
    //*****************************************************************************************
	protected RemoteRequestResponseQueueWriterProxy()
	{
		super();
	}

    //*****************************************************************************************
	public RemoteRequestResponseQueueWriterProxy(IRemoteQueueWriter localWriter)
	{
		// The stub is kept by the parent and read back through getRemoteWriter.
		super(localWriter);
	}

    //*****************************************************************************************
	public void setResponseWriter(
			IQueueWriter		responseWriter)
			throws QueueException
	{
		// Checked before the adaptor is built, so a missing remote writer fails without wrapping
		// the response writer.
		if (getRemoteWriter() == null)
			throw new QueueException("RemoteException","Remote writer is null");

		// The factory call sits inside the try, so if creating the adaptor throws RemoteException,
		// that is converted to QueueException too.
		try
		{
			((IRemoteRequestResponseQueueWriter)getRemoteWriter())
				.setResponseWriter(RemoteQueueWriterAdaptor.
									getQueueWriterAdaptor(responseWriter));

		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}

    //*****************************************************************************************
	public int getNumberReaders()
			throws QueueException
	{
		if (getRemoteWriter() == null)
			throw new QueueException("RemoteException","Remote writer is null");

		try
		{
			// The cast assumes the stored stub implements IRemoteRequestResponseQueueWriter, which
			// holds when the proxy came from the factory.
			return ((IRemoteRequestResponseQueueWriter)getRemoteWriter())
						.getNumberReaders();


		}
		catch (RemoteException e)
		{
			throw new QueueException(e,"RemoteException","Remote communications error");
		}
	}
}
