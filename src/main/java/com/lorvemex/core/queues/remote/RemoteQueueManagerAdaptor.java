/*
 * Exposes a local queue manager to remote callers over RMI. Each method checks that the wrapped
 * manager exists, forwards the call, and converts queue types at the boundary: an incoming remote
 * queue is wrapped in a local proxy before being added, and outgoing writers and readers are
 * wrapped in remote adaptors. Instances come from getQueueManagerAdaptor, and construction exports
 * the object through UnicastRemoteObject.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueAlreadyExistsException;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;
import com.lorvemex.core.queues.managers.IQueueManager;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RemoteQueueManagerAdaptor wraps queue managers as a IRemoteQueueManager
 */
public class RemoteQueueManagerAdaptor extends UnicastRemoteObject implements IRemoteQueueManager {

	/**
     * Serial version UID.
     */
	static final long serialVersionUID = -1L;

	/**
     * Returns a RemoteQueueManagerAdaptor for this manager.
     * Note - you *must* use this method rather than the protected constructors.
     * @param queueManager manager to adapt
     * @return new RemoteQueueManagerAdaptor to an IQueueManager
     * @throws RemoteException if there is a remoting error
     */
    public static IRemoteQueueManager getQueueManagerAdaptor(IQueueManager queueManager) throws RemoteException {
        // Each call builds and exports a new adaptor, so two calls for the same manager give two
        // separate remote objects.
        return new RemoteQueueManagerAdaptor(queueManager);
    }

	/**
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemoteQueueManagerAdaptor() throws RemoteException {
		// Leaves localManager null, so every method of such an instance throws.
		super();
	}

	/**
	 * @param manager to adapt
	 * @throws RemoteException if there is a remoting error
	 */
	protected RemoteQueueManagerAdaptor(IQueueManager manager) throws RemoteException {
		super();
		localManager = manager;
	}

    /**
     * Local queue manager
     */
    private IQueueManager localManager = null;

	/**
	 * @see com.lorvemex.core.managers.IManager#getManagerID()
	 */
	public String getManagerID() throws ManagerException, RemoteException {
        // The IManager methods report a missing manager as ManagerException, while the queue
        // methods below use QueueException with the same message, so callers see different
        // exception types for the same condition.
        if (localManager == null) throw new ManagerException("RemoteException", "Local manager is null");
        return localManager.getManagerID();
	}

	/**
	 * @see com.lorvemex.core.managers.IManager#getManagerName()
	 */
	public String getManagerName() throws ManagerException, RemoteException {
        if (localManager == null) throw new ManagerException("RemoteException", "Local manager is null");
        return localManager.getManagerName();
	}

	/**
	 * @see com.lorvemex.core.managers.IManager#setManagerName(String)
	 */
	public void setManagerName(String name) throws ManagerException, RemoteException {
        if (localManager == null) throw new ManagerException("RemoteException", "Local manager is null");
        localManager.setManagerName(name);
	}

	/**
	 * @see com.lorvemex.core.queues.managers.IQueueManager#testQueue(String)
	 */
	public boolean testQueue(String queueName) throws ManagerException, QueueException, RemoteException {
        // The name is passed on unchecked; an unknown or null name is handled by the local
        // manager.
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        return localManager.testQueue(queueName);
	}

	/**
	 * @see com.lorvemex.core.queues.managers.IQueueManager#destroyQueue(String)
	 */
	public void destroyQueue(String queueName) throws ManagerException, QueueException, RemoteException {
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        localManager.destroyQueue(queueName);
	}

	/**
	 * @see com.lorvemex.core.queues.remote.IRemoteQueueManager#addQueue(IRemoteQueue)
	 */
	public void addQueue(IRemoteQueue queue) throws ManagerException, QueueAlreadyExistsException, QueueException, RemoteException {
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        // The remote queue is wrapped in a local proxy so the manager can hold it as an IQueue;
        // calls on that queue then go back over RMI to the process that owns it.
        localManager.addQueue(RemoteQueueProxy.getQueueProxy(queue));
	}

	/**
	 * @see com.lorvemex.core.queues.managers.IQueueManager#getQueueWriter(String)
	 */
	public IRemoteQueueWriter getQueueWriter(String queueName) throws ManagerException, QueueNotFoundException, QueueException, RemoteException {
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        // A null writer is returned as null rather than wrapped; otherwise the caller receives an
        // IRemoteQueueWriter from RemoteQueueWriterAdaptor instead of the local object.
        IQueueWriter localWriter = localManager.getQueueWriter(queueName);
        if (localWriter == null) return null;
        else return RemoteQueueWriterAdaptor.getQueueWriterAdaptor(localWriter);
	}

	/**
	 * @see com.lorvemex.core.queues.managers.IQueueManager#getQueueReader(String)
	 */
	public IRemoteQueueReader getQueueReader(String queueName) throws ManagerException, QueueNotFoundException, QueueException, RemoteException {
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        // A null reader is returned as null; otherwise it is wrapped by RemoteQueueReaderAdaptor
        // so the caller receives an IRemoteQueueReader.
        IQueueReader localReader = localManager.getQueueReader(queueName);
        if (localReader == null) return null;
        else return RemoteQueueReaderAdaptor.getQueueReaderAdaptor(localReader);
	}

	/**
	 * @see com.lorvemex.core.queues.managers.IQueueManager#getQueueNames()
	 */
	public QueueName[] getQueueNames() throws ManagerException, QueueException, RemoteException {
        // The array is marshalled back by RMI, so the caller gets a copy and QueueName must be
        // serializable.
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        return localManager.getQueueNames();
	}

	/**
	 * @see com.lorvemex.core.queues.managers.IQueueManager#getQueueNames(String)
	 */
	public QueueName[] getQueueNames(String hostname) throws ManagerException, QueueException, RemoteException {
        if (localManager == null) throw new QueueException("RemoteException", "Local manager is null");
        // Any filtering by hostname is done by the local manager.
        return localManager.getQueueNames(hostname);
	}

    /**
     * @see com.lorvemex.core.managers.IManager#stop()
     */
    public void stop() throws ManagerException, RemoteException {
        if (localManager == null) throw new ManagerException("RemoteException", "Local manager is null");
        // Stopping the manager does not unexport this adaptor; it stays reachable, and later calls
        // go to the stopped manager.
        localManager.stop();
    }
}
