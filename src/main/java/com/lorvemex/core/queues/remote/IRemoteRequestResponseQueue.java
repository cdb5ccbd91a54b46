/*
 * Remote queue that can also hand out a response writer for a given writer ID.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public interface IRemoteRequestResponseQueue extends IRemoteQueue {
	public IRemoteQueueWriter getResponseWriter(String queueWriterID) throws QueueException, RemoteException;
}
