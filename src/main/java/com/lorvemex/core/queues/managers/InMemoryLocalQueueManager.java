/*
 * Keeps the queues of this process in a map keyed by queue ID, while every public lookup goes by
 * queue name through a linear scan of a snapshot of the map's values. addQueue checks the name,
 * rejects a second queue with the same ID, stores the queue and then attaches an inner listener,
 * so a queue that later reports the DESTROYED status is dropped from the map by ID. Map snapshots,
 * inserts and removals run while holding the map's monitor. Host names passed to the host-specific
 * name listing are ignored, so only queues held here are ever reported.
 */
package com.lorvemex.core.queues.managers;

import com.lorvemex.core.managers.Manager;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueListener;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueAlreadyExistsException;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;

import java.util.HashMap;
import java.util.Map;

public class InMemoryLocalQueueManager extends Manager<IQueueManagerListener> implements IQueueManager
{
    /**
     * Used by RMIQueueManager.makeLocalManager from the same package; the queue map starts empty.
     */
    protected InMemoryLocalQueueManager()
    {
    }

    /**
     * This is the (boolean, int) signature that QueueManager.getInstance looks up by reflection,
     * so this class can be named as the factory class; neither argument is stored or used.
     */
    public InMemoryLocalQueueManager( boolean makeDMRepository, int timeToWaitMS )
    {
    }

    /**
     * Keyed by queue ID, not name; two queues with different IDs may share a name, and name
     * lookups then return whichever one the HashMap iteration reaches first.
     */
    private Map<String, IQueue> queues = new HashMap<String, IQueue>();

    public boolean testQueue( String queueName )
      throws ManagerException, QueueAlreadyExistsException, QueueException
    {
        // Same check as testLocalQueue: true only when some stored queue has exactly this name.
        return getQueueByName( queueName ) != null;
    }

    public void destroyQueue( String queueName )
      throws ManagerException, QueueException
    {
        // A name with no matching queue is silently ignored; the map entry is not removed here but
        // by QueueListener when the queue reports DESTROYED.
        IQueue queue = getQueueByName( queueName );
        if ( queue != null )
        {
            queue.destroy();
        }
    }

    public boolean testLocalQueue( String queueName )
      throws ManagerException, QueueAlreadyExistsException, QueueException
    {
        return getQueueByName( queueName ) != null;
    }

    public void addQueue( IQueue queue )
      throws QueueException
    {
        // Goes through the protected addNewQueue so the name check and the duplicate-ID check both
        // apply.
        addNewQueue( queue );
    }

    public IQueueWriter getQueueWriter( String queueName )
      throws QueueNotFoundException, QueueException
    {
        IQueue queue = getQueueByName( queueName );
        if ( queue == null )
        {
            throw new QueueNotFoundException( queueName );
        }

        // The queue exists but may still hand back no writer; that case becomes a QueueException
        // rather than QueueNotFoundException, so callers can tell the two failures apart.
        IQueueWriter writer = queue.getWriter();

        if ( writer == null )
        {
            throw new QueueException( "CouldNotGetWriter", "Could not get a writer for queue " + queueName );
        }

        return writer;
    }

    public IQueueReader getQueueReader( String queueName )
      throws QueueNotFoundException, QueueException
    {
        IQueue queue = getQueueByName( queueName );
        if ( queue == null )
        {
            throw new QueueNotFoundException( queueName );
        }

        // Same two-stage failure as the writer path: a missing queue versus a null reader.
        IQueueReader reader = queue.getReader();

        if ( reader == null )
        {
            throw new QueueException( "CouldNotGetReader", "Could not get a reader for queue " + queueName );
        }

        return reader;
    }

    public QueueName[] getQueueNames()
      throws QueueException
    {
        IQueue[] queuesArray = null;
        synchronized( queues )
        {
            // Snapshotting under the lock lets the getQueueID and getQueueName calls below run
            // without holding the map's monitor; with no queues an empty array is returned.
            queuesArray = queues.values().toArray( new IQueue[queues.size()] );
        }

        QueueName[] names = new QueueName[queuesArray.length];
        for ( int i = 0; i < queuesArray.length; i++ )
        {
            names[i] = new QueueName( queuesArray[i].getQueueID(), queuesArray[i].getQueueName() );
        }

        return names;
    }


    public QueueName[] getQueueNames( String hostname )
      throws QueueException
    {
        // The hostname is ignored; the result is the same as getQueueNames().
        return getQueueNames();
    }


    protected void addNewQueue( IQueue queue )
      throws QueueAlreadyExistsException, QueueException
    {
        // Null or empty names are rejected before the map is touched.
        if ( queue.getQueueName() == null || queue.getQueueName().equals( "" ) )
        {
            throw new QueueException( "InvalidQueueName", "Invalid queue name:" + queue.getQueueName() );
        }

        // Duplicates are detected by queue ID only; a new queue with an existing name but a fresh
        // ID is accepted.
        if ( queues.get( queue.getQueueID() ) != null )
        {
            throw new QueueAlreadyExistsException();
        }

        synchronized( queues )
        {
            queues.put( queue.getQueueID(), queue );
        }

        // The listener is attached only after the queue is in the map, so a DESTROYED notification
        // finds the entry to remove.
        queue.addListener( new QueueListener() );
    }

    protected boolean removeQueue( IQueue queue )
      throws QueueException
    {
        boolean success = false;

        synchronized( queues )
        {
            // True only when the mapping removed was this very instance (reference equality); if
            // no entry had this ID, remove yields null and the result is false.
            success = queues.remove( queue.getQueueID() ) == queue;
        }

        return success;
    }

    /**
     * Called from QueueListener; removing an ID that is absent is a no-op.
     */
    protected void queueDestroyed( String queueID )
    {
        synchronized( queues )
        {
            queues.remove( queueID );
        }
    }

    protected IQueue getQueueByName( String queueName )
      throws QueueException
    {
        IQueue[] queuesArray = null;
        synchronized( queues )
        {
            // Copy taken under the lock so the scan below can call getQueueName on each queue
            // without holding the monitor.
            queuesArray = queues.values().toArray(new IQueue[0]);
        }
        
        for ( int i = 0; i < queuesArray.length; i++ )
        {
            // queueName is the receiver, so a null name throws NullPointerException as soon as one
            // queue is stored; with no queues null is returned.
            if ( queueName.equals( queuesArray[i].getQueueName() ) )
            {
                return queuesArray[i];
            }
        }
        return null;
    }

    private class QueueListener implements IQueueListener
    {
        /**
         * Any status other than DESTROYED is ignored.
         */
        public void queueStatusChange( String queueID, IQueue.Status status )
          throws QueueException
        {
            // If the queue is destroyed, remove it from the list of local queues.
            if ( status == IQueue.Status.DESTROYED )
            {
                queueDestroyed( queueID );
            }
        }
    }

}
