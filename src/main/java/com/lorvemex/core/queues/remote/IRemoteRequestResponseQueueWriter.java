package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

/**
 * Request writer that has a matching response writer.
 */
public interface IRemoteRequestResponseQueueWriter extends IRemoteQueueWriter{

	/**
     * Sets the response writer of this queue writer.
     */
	public void setResponseWriter(IRemoteQueueWriter rw) throws QueueException, RemoteException;
	
	/**
	 * The number of readers available to read from this writer.
	 */
	public int getNumberReaders() throws QueueException, RemoteException;
}
