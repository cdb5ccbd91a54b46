package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

/**
 * A remote-able polling queue reader.
 */
public interface IRemotePollingQueueReader extends IRemoteQueueReader{
	
	/**
	 * Reads up to n items from the queue.
	 */
	public Object[] readBatch(int n) throws QueueException, RemoteException;

    public Object read() throws QueueException, RemoteException;

    /**
     * Blocks until data arrives or the thread is interrupted.
     */
    public Object readWait() throws QueueException, InterruptedException, RemoteException;

    /**
     * Waits at most millis milliseconds for data.
     */
    public Object readWait(int millis) throws QueueException, InterruptedException, RemoteException;
    
    /**
     * Set the object that is used to notify when a waiting read returns data.
     */
    public void setNotifyObject(Object o) throws QueueException, RemoteException;

}
