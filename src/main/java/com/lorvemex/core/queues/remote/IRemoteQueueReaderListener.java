/*
 * Remote callback for a listening reader: queueData delivers one item with the listener's
 * registration ID, and queueStatusChange reports the queue's status.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.QueueException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteQueueReaderListener extends Remote{
	
    public void queueData(Object object, String queueReaderListenerID) throws QueueException, RemoteException;

    public void queueStatusChange(IQueue.Status status) throws QueueException, RemoteException;

}
