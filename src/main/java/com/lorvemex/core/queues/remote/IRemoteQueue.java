/*
 * RMI contract for a queue: identity and naming, handing out writers and readers and removing them
 * by ID, clearing and destruction, and queue-level listeners. Every method also declares
 * RemoteException, so each call can fail over the network as well as with QueueException.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteQueue extends Remote{
	
	public String getQueueID() throws QueueException, RemoteException;

    public String getQueueName() throws QueueException, RemoteException;
    
    public void setQueueName(String n) throws QueueException, RemoteException;

    public IQueue.Status getQueueStatus() throws QueueException, RemoteException;

    public String getQueueType() throws QueueException, RemoteException;

    /**
     * The returned writer is itself a Remote object, so writes go through it rather than through
     * the queue.
     */
    public IRemoteQueueWriter getWriter() throws QueueException, RemoteException;

    public boolean removeWriter(String queueWriterID) throws QueueException, RemoteException;
    
    public IRemoteQueueReader getReader() throws QueueException, RemoteException;
    
    public boolean removeReader(String queueReaderID) throws QueueException, RemoteException;

    public void clear() throws QueueException, RemoteException;
    
    public void destroy() throws QueueException, RemoteException;

    /**
     * Returns an ID that removeListener takes.
     */
    public String addListener(IRemoteQueueListener l) throws QueueException, RemoteException;
    
    public boolean removeListener(String queueListenerID) throws QueueException, RemoteException;
    
    public void removeAllListeners() throws QueueException, RemoteException;
    
}
