package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueListener;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** RemoteQueueAdaptor wraps IQueues as a IRemoteQueue. */
public class RemoteQueueAdaptor extends UnicastRemoteObject implements IRemoteQueue {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Returns a RemoteQueueAdaptor for this queue (if not an IRequestResponseQueue).
     * Note - you *must* use this method rather than the protected constructors.
     * @param queue to be adapted.
     * @return new RemoteQueueAdaptor to an IQueue
     * @throws RemoteException if there is a remoting error
     */
    public static IRemoteQueue getQueueAdaptor(IQueue queue) throws RemoteException {

        // only IRequestResponseQueues get a specialised adaptor; other IQueues use this one
        if (queue instanceof IRequestResponseQueue) {
            // Request-response queues need their own adaptor; the constructors are protected so
            // that this choice cannot be skipped.
            return new RemoteRequestResponseQueueAdaptor(queue);
        } else {
            return new RemoteQueueAdaptor(queue);
        }
     }

   /**
	 * Use static getQueueAdaptor method for new instances.
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemoteQueueAdaptor() throws RemoteException {
		super();
	}

	/**
	 * @param queue Local queue to be adapted
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemoteQueueAdaptor(IQueue queue) throws RemoteException {
		// The object is exported by UnicastRemoteObject before localQueue is assigned, so a null
		// queue gives an exported adaptor whose every call fails.
		super();
		localQueue = queue;
	}

	private IQueue localQueue = null;

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#getQueueStatus()
	 */
	public IQueue.Status getQueueStatus() throws QueueException, RemoteException {
        // Every operation checks localQueue, because the no-arg constructor leaves it null.
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.getQueueStatus();
	}

    /**
     * @see com.lorvemex.core.queues.remote.IRemoteQueue#getQueueID()
     */
	public String getQueueID() throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.getQueueID();
	}

    /**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#getQueueName()
	 */
	public String getQueueName() throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.getQueueName();
	}

    /**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#setQueueName(String)
	 */
	public void setQueueName(String queueName) throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        localQueue.setQueueName(queueName);
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#getQueueType()
	 */
	public String getQueueType() throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.getQueueType();
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#getWriter()
	 */
	public IRemoteQueueWriter getWriter() throws QueueException, RemoteException {
	    if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
	    // Every call builds and exports a new writer adaptor; a null local writer is passed on as
	    // null.
	    IQueueWriter localWriter = localQueue.getWriter();
	    if (localWriter != null) {
	        return RemoteQueueWriterAdaptor.getQueueWriterAdaptor(localWriter);
	    } else {
	        return null;
	    }
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#removeWriter(String)
	 */
	public boolean removeWriter(String writerID) throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.removeWriter(writerID);
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#getReader()
	 */
	public IRemoteQueueReader getReader() throws QueueException, RemoteException {
	    if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
	    // The factory picks the reader adaptor type to match the local reader; a null local reader
	    // returns null.
	    IQueueReader localReader = localQueue.getReader();
	    if (localReader != null) {
	        return RemoteQueueReaderAdaptor.getQueueReaderAdaptor(localReader);
	    } else {
	        return null;
	    }
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#removeReader(String)
	 */
	public boolean removeReader(String readerID) throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.removeReader(readerID);
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#clear()
	 */
	public void clear() throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        localQueue.clear();
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#destroy()
	 */
	public void destroy() throws QueueException, RemoteException {
	    if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
	    // This destroys the local queue itself, not just this remote view of it.
	    localQueue.destroy();
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#addListener(IRemoteQueueListener)
	 */
	public String addListener(IRemoteQueueListener listener) throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        // Like the reader listener, the remote listener is wrapped; the returned ID refers to the
        // wrapper and is what removeListener expects.
        return localQueue.addListener(new ListenerAdaptor(listener));
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#removeAllListeners()
	 */
	public void removeAllListeners() throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        localQueue.removeAllListeners();
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueue#removeListener(String)
	 */
	public boolean removeListener(String listenerID) throws QueueException, RemoteException {
        if (localQueue == null) throw new QueueException("RemoteException", "Local queue is null");
        return localQueue.removeListener(listenerID);
	}

	/**
	 * @return Local queue instance
	 */
	protected IQueue getLocalQueue() {
        // The getter lets subclasses such as the request-response adaptor reach the wrapped queue.
        return localQueue;
    }

    /**
     * ListenerAdaptor to wrap one queue listener to another.
     */
    private static class ListenerAdaptor implements IQueueListener {

        /**
         * Listener to adapt
         */
        IRemoteQueueListener listener;

        /**
         * @param listener Remote listener to adapt
         */
        protected ListenerAdaptor(IRemoteQueueListener listener) {
            this.listener = listener;
        }

        /**
         * @see IQueueListener#queueStatusChange(String, IQueue.Status)
         */
        public void queueStatusChange(String queueID, IQueue.Status status) throws QueueException {
            try {
                // A RemoteException becomes a QueueException because IQueueListener declares only
                // that; the cause is kept.
                listener.queueStatusChange(queueID, status);
            } catch (RemoteException e) {
                throw new QueueException(e, "RemoteException", "Remote communications error");
            }
       }
    }
}
