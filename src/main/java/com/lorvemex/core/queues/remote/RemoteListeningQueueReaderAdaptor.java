package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

/** RemoteListeningQueueReaderAdaptor wraps IListeningQueueReaders as a IRemoteListeningQueueReader. */
public class RemoteListeningQueueReaderAdaptor extends RemoteQueueReaderAdaptor implements IRemoteListeningQueueReader {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemoteListeningQueueReaderAdaptor() throws RemoteException {
		super();
	}

	/**
	 * Binds adaptor to QueueReader (Listening)
	 * @param reader Instance of local listening queue reader to be adapted
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemoteListeningQueueReaderAdaptor(IQueueReader reader) throws RemoteException {
		super(reader);
	}

    /**
     * Adds the remote listener to the local listening reader and returns its reference ID -
     * this reference can be used to remove the listener whenever the remote reader is finished with it.
     * @param listener Remote listener
     * @return Listener reference ID
     * @throws QueueException
     * @throws RemoteException
     */
	public String addListener(IRemoteQueueReaderListener listener) throws QueueException, RemoteException {
	    // Null is checked before the type test because null fails instanceof, and the two faults
	    // need different messages.
	    if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
	    if (getLocalReader() instanceof IListeningQueueReader) {
	        // The remote listener is wrapped so the local reader sees a plain
	        // IQueueReaderListener; the returned ID belongs to the wrapper and is what
	        // removeListener expects back.
	        return ((IListeningQueueReader) getLocalReader()).addListener(new ListenerProxy(listener));
	    } else throw new QueueException("RemoteException", "Local reader is not a listening reader.");
	}

	/**
	 * Given a listener reference return previously given out by addListener,
	 * returns true if successful (i.e. listener found, etc.)
	 * @param listenerID Listener reference ID to be removed
	 * @return Success result
	 * @throws QueueException
	 * @throws RemoteException
	 */
	public boolean removeListener(String listenerID) throws QueueException, RemoteException {
	    // The same null and type guards as addListener apply, so a non-listening reader fails here
	    // and not as a ClassCastException.
	    if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IListeningQueueReader) {
            // The ID must be one returned by addListener on this same local reader.
            return ((IListeningQueueReader) getLocalReader()).removeListener(listenerID);
        } else throw new QueueException("RemoteException", "Local reader is not a listening reader.");
	}

	/**
	 * Remove ALL listeners attached to local queue reader
	 * @throws QueueException
	 * @throws RemoteException
	 */
	public void removeAllListeners() throws QueueException, RemoteException {
	    // A reader that is not a listening reader is reported as a QueueException and is never
	    // silently ignored.
	    if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IListeningQueueReader) {
            ((IListeningQueueReader) getLocalReader()).removeAllListeners();
        } else throw new QueueException("RemoteException", "Local reader is not a listening reader.");
	}

	/**
	 * Number of listeners attached to this local listening reader
	 * @return Number of listeners attached to this queue reader
	 * @throws QueueException
	 * @throws RemoteException
	 */
	public int getNumberListeners() throws QueueException, RemoteException {
	    // The count includes every wrapper registered through addListener, each counted once per
	    // call.
	    if (getLocalReader() == null) throw new QueueException("RemoteException", "Local reader is null");
        if (getLocalReader() instanceof IListeningQueueReader) {
            return ((IListeningQueueReader) getLocalReader()).getNumberListeners();
        } else throw new QueueException("RemoteException", "Local reader is not a listening reader.");
	}

	/**
     * ListenerProxy is a proxy for IRemoteQueueReaderListeners being added to IListeningQueueReaders.
     */
    private static class ListenerProxy implements IQueueReaderListener {

        /**
         * Remote listener being passed as a proxy
         */
        IRemoteQueueReaderListener listener;

        /**
         * @param listener Remote listener being passed as a proxy
         */
        protected ListenerProxy(IRemoteQueueReaderListener listener) {
            // The proxy holds a remote stub, so each callback becomes a network call back to the
            // subscriber.
            this.listener = listener;
        }

        /**
         * @see IQueueReaderListener#queueData(Object, String)
         */
        public void queueData(Object object, String queueWriterID) throws QueueException {
            try {
                // A RemoteException is rethrown as a QueueException because IQueueReaderListener
                // declares only QueueException; the cause is kept.
                listener.queueData(object, queueWriterID);
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        }

        /**
         * @see IQueueReaderListener#queueStatus(IQueue.Status)
         */
        public void queueStatus(IQueue.Status status) throws QueueException {
            try {
                // The local method is queueStatus but the remote one is queueStatusChange; the
                // names differ and only this call links them.
                listener.queueStatusChange(status);
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        }
    }
}
