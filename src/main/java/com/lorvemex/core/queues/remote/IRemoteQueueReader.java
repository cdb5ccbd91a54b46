/*
 * Base remote reader contract shared by the listening and polling readers: identity, queue name,
 * status, backlog count and close; the subinterfaces declare how data is actually received.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote queue reader.
 */
public interface IRemoteQueueReader extends Remote {

    public String getQueueID() throws QueueException, RemoteException;

    public String getQueueReaderID() throws QueueException, RemoteException;

    public String getQueueName() throws QueueException, RemoteException;

    public IQueue.Status getQueueStatus() throws QueueException, RemoteException;

	public int getNumberQueuedItems() throws QueueException, RemoteException;

    public void close() throws QueueException, RemoteException;

}
