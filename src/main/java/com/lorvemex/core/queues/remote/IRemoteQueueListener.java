/*
 * Callback that receives the queue's ID together with the new status, so one listener can tell
 * several queues apart.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteQueueListener extends Remote {

	public void queueStatusChange(String queueID, IQueue.Status status) throws QueueException, RemoteException;
	
}
