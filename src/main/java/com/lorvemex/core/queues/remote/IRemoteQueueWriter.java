/*
 * Remote writer contract: identity and status queries, single and batch writes of untyped objects,
 * a backlog count and close. Every call can fail with RemoteException as well as QueueException.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote queue writer.
 */
public interface IRemoteQueueWriter extends Remote {
    
    public String getQueueID() throws QueueException, RemoteException;

    public String getQueueWriterID() throws QueueException, RemoteException;

    public String getQueueName() throws QueueException, RemoteException;

    public IQueue.Status getQueueStatus() throws QueueException, RemoteException;

	public void write(Object object) throws QueueException, RemoteException;

	/**
	 * Sends several items in one remote call instead of one call for each item.
	 */
	public void write(Object[] objectArray) throws QueueException, RemoteException;
	
    public int getNumberQueuedItems() throws QueueException, RemoteException;

    public void close() throws QueueException, RemoteException;
}
