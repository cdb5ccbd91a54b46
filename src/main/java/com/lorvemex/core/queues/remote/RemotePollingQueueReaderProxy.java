/*
 * Adapts a remote polling queue reader, obtained from the RemoteQueueReaderProxy superclass
 * through getRemoteReader(), to the local IPollingQueueReader interface. Each of the five
 * operations fetches that reader, rejects it when it is absent or not an
 * IRemotePollingQueueReader, then casts it and forwards the call with its arguments unchanged. No
 * state is kept here beyond what the superclass holds, so the reader given at construction decides
 * whether any call can succeed.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

/** RemotePollingQueueReaderProxy is a proxy for IRemotePollingQueueReaders. */
public class RemotePollingQueueReaderProxy extends RemoteQueueReaderProxy implements IPollingQueueReader {

	/**
     * Serial version UID.
     */
    static final long serialVersionUID = -1L;

    /**
	 * Default constructor
	 */
	protected RemotePollingQueueReaderProxy() {
	    // If no reader is supplied later, getRemoteReader() stays null and every operation fails
	    // with the "Remote reader is null" message.
	    super();
	}

	/**
	 * @param reader Remote reader to proxy
	 */
	protected RemotePollingQueueReaderProxy(IRemoteQueueReader reader) {
	    super(reader);
	}

	/**
	 * @see IPollingQueueReader#read()
	 */
	public Object read() throws QueueException {
        // Each operation checks null, then the remote type, then wraps RemoteException, so callers
        // only ever see QueueException.
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        // getRemoteReader() is called again for the type test and the cast, so the test only
        // protects the cast while it returns the same object each time.
        if (getRemoteReader() instanceof IRemotePollingQueueReader) {
            try {
                return ((IRemotePollingQueueReader) getRemoteReader()).read();
            } catch (RemoteException e) {
                // The RemoteException is passed into the QueueException, so the network failure
                // stays available as its cause.
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a polling reader");
	}

	/**
	 * @see IPollingQueueReader#readBatch(int)
	 */
	public Object[] readBatch(int batchSize) throws QueueException {
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        // A reader that supports only the base remote reader interface gets past the null check
        // but fails here with the "not a polling reader" message.
        if (getRemoteReader() instanceof IRemotePollingQueueReader) {
            try {
                // The array is returned exactly as the remote reader sent it; batchSize is not
                // checked here.
                return ((IRemotePollingQueueReader) getRemoteReader()).readBatch(batchSize);
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a polling reader");
	}

	/**
	 * @see IPollingQueueReader#readWait()
	 */
	public Object readWait() throws QueueException, InterruptedException {
        // This overload passes no timeout, so how long it blocks is decided entirely by the remote
        // reader.
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemotePollingQueueReader) {
            try {
                // An InterruptedException from the remote side passes through; only
                // RemoteException is wrapped.
                return ((IRemotePollingQueueReader) getRemoteReader()).readWait();
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a polling reader");
	}

	/**
	 * @see IPollingQueueReader#readWait(int)
	 */
	public Object readWait(int waitTimeMillis) throws QueueException, InterruptedException {
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemotePollingQueueReader) {
            try {
                // waitTimeMillis is forwarded unchanged; zero or negative values are handled, or
                // not, by the remote reader.
                return ((IRemotePollingQueueReader) getRemoteReader()).readWait(waitTimeMillis);
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a polling reader");
	}

	/**
	 * @see IPollingQueueReader#setNotifyObject(Object)
	 */
	public void setNotifyObject(Object notify) throws QueueException {
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemotePollingQueueReader) {
            // Nothing comes back from this call, so the only sign of failure is a QueueException
            // from one of these three branches.
            try {
                ((IRemotePollingQueueReader) getRemoteReader()).setNotifyObject(notify);
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a polling reader");
	}
}
