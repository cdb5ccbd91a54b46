/*
 * Listening remote reader for request-response use: it returns a response writer for a given
 * writer ID and reports how many writers feed it.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public interface IRemoteRequestResponseQueueReader extends IRemoteListeningQueueReader{

	public IRemoteQueueWriter getResponseWriter(String queueWriterID) throws QueueException, RemoteException;
	
	/**
	 * The number of writers writing to this reader.
	 */
	public int getNumberWriters() throws QueueException, RemoteException;
	
}
