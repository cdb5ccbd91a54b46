/*
 * Remote repository that spreads queue operations across its registered queue managers. Each
 * method takes the queue name together with the ID of the calling manager.
 * RMIQueueManagersRepository answers each call by asking its managers in turn.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.IRemoteManagersRepository;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;

import java.rmi.RemoteException;

public interface IRemoteQueueManagersRepository extends IRemoteManagersRepository<IRemoteQueueManager>{
	
	public boolean testQueue(String queueName, String callingManagerID) throws ManagerException, QueueException, RemoteException;
    
    public void destroyQueue(String queueName, String callingManagerID) throws ManagerException, QueueException, RemoteException;
    
    public IRemoteQueueWriter getQueueWriter(String queueName, String callingManagerID) throws ManagerException, QueueException, RemoteException;
    
    public IRemoteQueueReader getQueueReader(String queueName, String callingManagerID) throws ManagerException, QueueException, RemoteException;

    public QueueName[] getQueueNames(String callingManagerID) throws ManagerException, QueueException, RemoteException;

}
