/*
 * Presents a remote listening reader as a local IListeningQueueReader, so local listeners can
 * subscribe to a queue held by another process. Each addListener exports a ListenerAdaptor remote
 * object that wraps the local listener, registers it with the remote reader, and records it in the
 * adaptors map under the ID the remote side returns. The remove methods call the remote reader
 * first and then stop and forget the matching adaptors under the proxy's lock. Each adaptor runs
 * its own thread that polls the remote queue status every REMOTE_STATUS_CHECK_TIME milliseconds
 * and reports CONNECTION_ERROR when the link looks lost; remote failures are rethrown as
 * QueueException.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.QueueException;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/** RemoteListeningQueueReaderProxy is a proxy for IRemoteListeningQueueReaders. */
public class RemoteListeningQueueReaderProxy extends RemoteQueueReaderProxy implements IListeningQueueReader {

	/**
     * Serial version UID.
     */
    static final long serialVersionUID = -1L;

    /**
     * Period at which to check remote status for listening reader connections
     */
    private static int REMOTE_STATUS_CHECK_TIME = 10*1000; // 10 seconds

    /**
     * Adaptors exported for listeners added through this proxy, keyed by listener ID.
     */
    private transient Map<String, ListenerAdaptor> adaptors;

    /**
	 * Constructor
	 */
	protected RemoteListeningQueueReaderProxy() {
	    super();
	}

	/**
	 * @param reader Remote reader to proxy
	 */
	protected RemoteListeningQueueReaderProxy(IRemoteQueueReader reader) {
	    super(reader);
	}

	/**
	 * @see com.lorvemex.core.queues.IListeningQueueReader#addListener(IQueueReaderListener)
	 */
	public String addListener(IQueueReaderListener listener) throws QueueException {
        // A null reader would also fail the instanceof test, so this check exists to give the "is
        // null" message instead of "not a listening reader"; every listener method repeats the
        // same two checks.
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemoteListeningQueueReader) {
            try {
                // Constructing the adaptor exports it and starts its polling thread, so it is
                // already a live remote object when the remote reader is handed it as a callback.
                ListenerAdaptor adaptor = new ListenerAdaptor(listener, getRemoteReader());
                // The remote reader receives the adaptor as a remote stub and returns the ID it
                // holds it under; that ID is the map key used later by removeListener.
                String listenerID = ((IRemoteListeningQueueReader) getRemoteReader()).addListener(adaptor);
                // The map is transient, so it is null after deserialization as well as before the
                // first add; it is created lazily under this proxy's monitor, the same lock
                // releaseAdaptor and releaseAllAdaptors hold.
                synchronized (this) {
                    if (adaptors == null) adaptors = new HashMap<String, ListenerAdaptor>();
                    adaptors.put(listenerID, adaptor);
                }
                return listenerID;
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a listening reader");
    }

	/**
	 * @see com.lorvemex.core.queues.IListeningQueueReader#removeListener(String)
	 */
	public boolean removeListener(String listenerID) throws QueueException {
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemoteListeningQueueReader) {
            try {
                // The remote removal runs first; the local adaptor is then stopped whether or not
                // the remote side found the ID, so an unknown remote ID still clears any local
                // entry. If the remote call throws, the adaptor stays recorded and running.
                boolean removed = ((IRemoteListeningQueueReader) getRemoteReader()).removeListener(listenerID);
                releaseAdaptor(listenerID);
                return removed;
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a listening reader");
    }

	/**
	 * @see com.lorvemex.core.queues.IListeningQueueReader#removeAllListeners()
	 */
	public void removeAllListeners() throws QueueException {
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemoteListeningQueueReader) {
            try {
                ((IRemoteListeningQueueReader) getRemoteReader()).removeAllListeners();
                // Local adaptors are only released after the remote call succeeds.
                releaseAllAdaptors();
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a listening reader");
	}

	/**
	 * @see com.lorvemex.core.queues.IListeningQueueReader#getNumberListeners()
	 */
	public int getNumberListeners() throws QueueException {
        if (getRemoteReader() == null) throw new QueueException("RemoteException", "Remote reader is null");
        if (getRemoteReader() instanceof IRemoteListeningQueueReader) {
            try {
                // The count comes from the remote reader, not from the size of the local adaptors
                // map.
                return ((IRemoteListeningQueueReader) getRemoteReader()).getNumberListeners();
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
        } else throw new QueueException("RemoteException", "Remote reader is not a listening reader");
	}

    /**
     * A missing map or an unknown ID is a no-op; otherwise the adaptor is removed and stopped,
     * which ends its polling thread and unexports it.
     */
    private synchronized void releaseAdaptor(String listenerID) {
        ListenerAdaptor adaptor = (adaptors == null) ? null : adaptors.remove(listenerID);
        if (adaptor != null) adaptor.stop();
    }

    /**
     * Stops every recorded adaptor and then empties the map; with no map yet there is nothing to
     * do.
     */
    private synchronized void releaseAllAdaptors() {
        if (adaptors == null) return;
        for (ListenerAdaptor adaptor : adaptors.values()) adaptor.stop();
        adaptors.clear();
    }

    /**
     * ListenerAdaptor to wrap one queue-reader listener to another.
     */
	private static class ListenerAdaptor extends UnicastRemoteObject implements IRemoteQueueReaderListener, Runnable {

    /**
     * Serial version UID.
     */
	public static final long serialVersionUID = -1L;

	    /**
	     * super() exports this object through UnicastRemoteObject so it can be passed over RMI;
	     * the fields are set before the thread starts, so run always sees them, and polling begins
	     * even before the adaptor is registered remotely.
	     */
	    protected ListenerAdaptor(IQueueReaderListener listener, IRemoteQueueReader remoteReader) throws RemoteException {
	        super();
	        this.listener = listener;
	        this.remoteReader = remoteReader;
	        thread = new Thread(this);
	        thread.start();
	    }

	    private IQueueReaderListener listener;

	    private IRemoteQueueReader remoteReader;

	    /**
	     * Set by stop or by a DESTROYED status; once true, the poll loop exits and no
	     * CONNECTION_ERROR is reported.
	     */
	    private boolean cancelled = false;

	    private Thread thread;

	    /**
	     * Set on the first data delivery and never cleared here, so after any data has arrived the
	     * loop stops querying the remote status and just sleeps until cancelled.
	     */
	    private boolean hadActivity = false;

	    public void queueData(Object object, String queueWriterID) throws QueueException, RemoteException {
	        // The flag is set before forwarding, so it holds even if the local listener throws.
	        hadActivity = true; // queue had activity on it...
	        listener.queueData(object, queueWriterID);
	    }

	    public void queueStatusChange(IQueue.Status status) throws QueueException, RemoteException {
	        listener.queueStatus(status);
	        // DESTROYED is forwarded first and then polling is cancelled, so the listener is not
	        // also told CONNECTION_ERROR.
	        if (status == IQueue.Status.DESTROYED) {
	            cancelled = true;
	            thread.interrupt();
	        }
	    }

	    /**
	     * The interrupt wakes the thread from its sleep; unexporting with force true removes the
	     * object even with calls in progress, and NoSuchObjectException makes a second stop
	     * harmless.
	     */
	    private void stop() {
	        cancelled = true;
	        thread.interrupt();
	        try {
	            UnicastRemoteObject.unexportObject(this, true);
	        } catch (NoSuchObjectException e) {
	            // already unexported
	        }
	    }

	    /**
	     * Example: no data has arrived and the remote status becomes anything other than RUNNING,
	     * so the loop ends and the listener gets CONNECTION_ERROR. A RemoteException from
	     * getQueueStatus or an interrupt also ends the loop. With a 10,000 ms sleep, a lost link
	     * may take about ten seconds to notice.
	     */
	    public void run() {
	        // poll until cancelled, or until there has been no activity and the remote queue is no
	        // longer running; unless cancelled, then report a CONNECTION_ERROR status.
	        try {
	            while ((!cancelled) && ((hadActivity) || (remoteReader.getQueueStatus() == IQueue.Status.RUNNING))) {
	                Thread.sleep(REMOTE_STATUS_CHECK_TIME);
	            }
	        } catch (Throwable e) {
	            // just exit...
	        }
	        // This check keeps a stop or DESTROYED interrupt from being reported as a connection
	        // error.
	        if (!cancelled) {
	            try {
	                // Errors from the listener are dropped because the thread is ending anyway.
	                listener.queueStatus(IQueue.Status.CONNECTION_ERROR);
	            } catch (Throwable e) {
	                // just exit...
	            }
	        }
	    }
	}
}
