package com.lorvemex.core.queues.managers;

import com.lorvemex.core.managers.IManager;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueAlreadyExistsException;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;

/**
 * Contract for queue managers, which look queues up by name across the local host and remote
 * hosts. Lookups take a plain name string, while getQueueNames returns QueueName values carrying
 * both ID and name.
 */
public interface IQueueManager extends IManager<IQueueManagerListener>
{
    /**
    * Tests if a queue with a given name exists. Note that the queue can exist on remote hosts as well as on the local host.
    *
    * @param qname The name of the queue to test for.
    * @return Returns 'true' if the queue existed, otherwise 'false'.
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueException
    */
    boolean testQueue( String qname )
      throws ManagerException, QueueException;

    /**
    * Tests if a local queue with a given name exists locally.
    *
    * @param qname The name of the queue to test for.
    * @return Returns 'true' if the queue existed, otherwise 'false'.
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueException
    */
    boolean testLocalQueue( String qname )
      throws ManagerException, QueueException;

    /**
    * Destroys the queue with the given name. Note that the queue can exist on remote hosts as well as on the local host.
    *
    * @param qname The name of the queue to destroy.
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueException
    */
    void destroyQueue( String qname )
      throws ManagerException, QueueException;

    /**
    * Add a local queue to all the manager repositories.
    *
    * @param queue The queue to add.
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueAlreadyExistsException
    * @exception com.lorvemex.core.queues.QueueException
    */
    void addQueue( IQueue queue )
      throws ManagerException, QueueAlreadyExistsException, QueueException;

    /**
    * Gets a writer for a queue that exists somewhere on the (local or remote) network.
    *
    * @param qname The name of the queue to get a writer for.
    * @return Returns the queue writer.
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueNotFoundException
    * @exception com.lorvemex.core.queues.QueueException
    */
    IQueueWriter getQueueWriter( String qname )
      throws ManagerException, QueueNotFoundException, QueueException;

    /**
    * Gets a reader for a queue that exists somewhere on the (local or remote) network.
    *
    * @param qname The name of the queue to get a reader for.
    * @return Returns the queue reader.
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueNotFoundException
    * @exception com.lorvemex.core.queues.QueueException
    */
    IQueueReader getQueueReader( String qname )
      throws ManagerException, QueueNotFoundException, QueueException;

    /**
    * Gets the names of the queues managed by the queue manager.
    *
    * @return Returns an array of QueueName objects.
    *
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueException
    */
    QueueName[] getQueueNames()
      throws ManagerException, QueueException;


    /**
    * Gets the names of the queues managed by the queue manager running on a particular host.
    *
    * @return Returns an array of QueueName objects.
    *
    * @exception com.lorvemex.core.managers.ManagerException
    * @exception com.lorvemex.core.queues.QueueException
    */
    QueueName[] getQueueNames( String hostname )
      throws ManagerException, QueueException;
}
