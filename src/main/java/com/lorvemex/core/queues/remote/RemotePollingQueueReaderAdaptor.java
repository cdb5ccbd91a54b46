/*
 * Exposes a local polling reader to remote callers over RMI. Each read operation checks that the
 * wrapped local reader exists and is an IPollingQueueReader, then forwards the call and returns
 * its result unchanged. A missing reader and a reader of another kind raise QueueException with
 * different messages.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

/** RemotePollingQueueReaderAdaptor wraps IPollingQueueReaders as a IRemotePollingQueueReader. */
public class RemotePollingQueueReaderAdaptor extends RemoteQueueReaderAdaptor implements IRemotePollingQueueReader {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemotePollingQueueReaderAdaptor() throws RemoteException {
		super();
	}

	/**
	 * @param reader Local reader to be adapted
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemotePollingQueueReaderAdaptor(IQueueReader reader) throws RemoteException {
		// No type check is made here, so a non-polling reader is accepted and only rejected when a
		// read method is called.
		super(reader);
	}

	/**
	 * @see IRemotePollingQueueReader#read()
	 */
	public Object read() throws QueueException, RemoteException {

        if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IPollingQueueReader) {
             // RMI marshals the returned object back to the caller, so queued items must be
             // serializable or exported remote objects.
             return ((IPollingQueueReader) getLocalReader()).read();
        } else throw new QueueException("RemoteException", "Local reader is not a polling reader.");
    }

    /**
     * @see IRemotePollingQueueReader#readBatch(int)
     */
    public Object[] readBatch(int batchSize) throws QueueException {

        if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IPollingQueueReader) {
             // batchSize is passed on unchecked, so zero or negative sizes are handled by the
             // local reader.
             return ((IPollingQueueReader) getLocalReader()).readBatch(batchSize);
        } else throw new QueueException("RemoteException", "Local reader is not a polling reader.");
    }

    /**
     * @see IRemotePollingQueueReader#readWait()
     */
    public Object readWait() throws QueueException, InterruptedException, RemoteException {

        if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IPollingQueueReader) {
             // Blocks the remote caller's RMI call until the local reader returns; an interrupt
             // surfaces as InterruptedException.
             return ((IPollingQueueReader) getLocalReader()).readWait();
        } else throw new QueueException("RemoteException", "Local reader is not a polling reader.");
    }

    public Object readWait(int waitTimeMillis) throws QueueException, InterruptedException, RemoteException {

        if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IPollingQueueReader) {
             // The wait time is passed on unchanged, with no range check here.
             return ((IPollingQueueReader) getLocalReader()).readWait(waitTimeMillis);
        } else throw new QueueException("RemoteException", "Local reader is not a polling reader.");
    }

    /**
     * @see IRemotePollingQueueReader#setNotifyObject(java.lang.Object)
     */
    public void setNotifyObject(Object notify) throws QueueException, RemoteException {

        if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        // A non-remote argument arrives over RMI as a deserialized copy, so the local reader
        // notifies that copy, not the caller's own object.
        if (getLocalReader() instanceof IPollingQueueReader) {
             ((IPollingQueueReader) getLocalReader()).setNotifyObject(notify);
        } else throw new QueueException("RemoteException", "Local reader is not a polling reader.");
    }
}
