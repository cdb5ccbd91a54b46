/*
 * Remote contract for a manager that holds named queues: test for a name, add or destroy a queue,
 * hand out a writer or reader by name, and list the names it holds. RMIQueueManagersRepository
 * relies on QueueNotFoundException from the writer and reader lookups to treat a missing queue as
 * "try the next manager" instead of an error.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.IRemoteManager;
import com.lorvemex.core.queues.QueueAlreadyExistsException;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;

import java.rmi.RemoteException;

public interface IRemoteQueueManager extends IRemoteManager{

    public boolean testQueue(String queueName) throws ManagerException, QueueException, RemoteException;
    
    public void destroyQueue(String queueName) throws ManagerException, QueueException, RemoteException;
    
    public void addQueue(IRemoteQueue queue) throws ManagerException, QueueAlreadyExistsException, QueueException, RemoteException;
    
    public IRemoteQueueWriter getQueueWriter(String queueName) throws ManagerException, QueueNotFoundException, QueueException, RemoteException;
    
    public IRemoteQueueReader getQueueReader(String queueName) throws ManagerException, QueueNotFoundException, QueueException, RemoteException;

    public QueueName[] getQueueNames() throws ManagerException, QueueException, RemoteException;

    /**
     * Overload that also takes the ID of the calling manager.
     */
    public QueueName[] getQueueNames(String callingManagerID) throws ManagerException, QueueException, RemoteException;
    
}
