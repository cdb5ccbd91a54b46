/*
 * Queue manager that splits work between a local in-memory manager and RMI repositories of queue
 * managers, using plumbing inherited from RMIManager. Existence checks, destruction and name
 * listing go to the managers repository tagged with this manager's ID, while adding queues and
 * local existence checks go only to the local manager. Readers and writers are resolved by first
 * splitting the requested name into host and queue parts: with a host, that host's repository is
 * asked directly; without one, the local manager is tried first and the repository second. Remote
 * results are wrapped in proxies, RemoteException becomes QueueException, and a missing repository
 * becomes ManagerException.
 */
package com.lorvemex.core.queues.managers;

import com.lorvemex.core.managers.IManager;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.IRemoteManager;
import com.lorvemex.core.managers.remote.RMIManager;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;
import com.lorvemex.core.queues.remote.IRemoteQueueManagersRepository;
import com.lorvemex.core.queues.remote.IRemoteQueueReader;
import com.lorvemex.core.queues.remote.IRemoteQueueWriter;
import com.lorvemex.core.queues.remote.RMIQueueManagersRepository;
import com.lorvemex.core.queues.remote.RemoteQueueManagerAdaptor;
import com.lorvemex.core.queues.remote.RemoteQueueReaderProxy;
import com.lorvemex.core.queues.remote.RemoteQueueWriterProxy;
import com.lorvemex.core.utilities.Logger;

import java.rmi.RemoteException;

/**
 * The type arguments bind the local manager type, the repository interface and the listener type
 * for RMIManager.
 */
public class RMIQueueManager
  extends RMIManager<IQueueManager, IRemoteQueueManagersRepository, IQueueManagerListener>
  implements IQueueManager
{
    public static Logger logger = Logger.getLogger( RMIQueueManager.class.getName() );
    /**
     * Sampled once at class load, so later changes to the logger level are not reflected in this
     * flag.
     */
    public static boolean debug = logger.isDebugEnabled();


    public RMIQueueManager( boolean makeRepository, int timeToWaitMS )
      throws ManagerException
    {
        // The null middle argument is passed straight to RMIManager; a ManagerException from setup
        // reaches QueueManager.getInstance, which rethrows it unwrapped.
        super( makeRepository, null, timeToWaitMS );
    }

    public boolean testQueue( String qname )
      throws ManagerException, QueueException
    {
        // A null repository is reported as ManagerException rather than QueueException, keeping
        // setup faults apart from communication faults.
        if ( getManagersRepository() == null )
        {
            throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
        }

        try
        {
            // getManagerID tells the repository which manager is asking.
            return getManagersRepository().testQueue( qname, getManagerID() );
        }
        catch ( RemoteException e )
        {
            throw new QueueException( e, "RemoteException", "Remote communications error" );
        }
    }

    public void destroyQueue( String qname )
      throws ManagerException, QueueException
    {
        if ( getManagersRepository() == null )
        {
            throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
        }

        try
        {
            // Destruction is routed through the repository even for queues held in this process,
            // unlike addQueue.
            getManagersRepository().destroyQueue( qname, getManagerID() );
        }
        catch ( RemoteException e )
        {
            throw new QueueException( e, "RemoteException", "Remote communications error" );
        }

    }

    public boolean testLocalQueue( String qname )
      throws ManagerException, QueueException
    {
        // Delegates to the local manager's testQueue with no repository call.
        return getLocalManager().testQueue( qname );
    }


    public void addQueue( IQueue queue )
      throws ManagerException, QueueException
    {
        // No repository call is made here; the queue is handed straight to the local manager.
        getLocalManager().addQueue( queue );
    }

    public IQueueWriter getQueueWriter( String hostAndQueueName )
      throws ManagerException, QueueNotFoundException, QueueException
    {
        IQueueWriter writer = null;

        // A null hostname selects the local-first branch below; a non-null one goes straight to
        // that host's repository.
        String hostname = this.getHostname( hostAndQueueName );
        String queueName = this.getResourceName( hostAndQueueName );

        if ( hostname != null )
        {
            // Looks up the named host's repository, bypassing both this manager's own repository
            // and the local manager.
            IRemoteQueueManagersRepository remoteRepository = RMIQueueManagersRepository.getRepository( hostname );
            if ( remoteRepository == null )
            {
                throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
            }

            IRemoteQueueWriter remoteWriter = null;

            try
            {
                remoteWriter = remoteRepository.getQueueWriter( queueName, getManagerID() );
            }
            catch ( RemoteException e )
            {
                throw new QueueException( e, "RemoteException", "Remote communications error" );
            }

            // A null remote writer is reported as QueueNotFoundException.
            if ( remoteWriter == null )
            {
                throw new QueueNotFoundException();
            }

            // The remote stub is wrapped so callers receive an ordinary IQueueWriter.
            writer = RemoteQueueWriterProxy.getQueueWriterProxy( remoteWriter );
        }
        else
        {
            // First try and get a local writer and if that fails, try to get one from the repository.
            //
            try
            {
                // Only QueueNotFoundException triggers the repository fallback; any other
                // QueueException from the local manager propagates immediately.
                writer = getLocalManager().getQueueWriter( queueName );
            }
            catch ( QueueNotFoundException e )
            {
            }

            // writer is still null here when the local lookup threw QueueNotFoundException or
            // returned null.
            if ( writer == null )
            {
                if ( getManagersRepository() == null )
                {
                    throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
                }

                IRemoteQueueWriter remoteWriter = null;

                try
                {
                    // The local manager has already been tried, so the repository is asked next,
                    // identified by this manager's ID.
                    remoteWriter = getManagersRepository().getQueueWriter( queueName, getManagerID() );
                }
                catch ( RemoteException e )
                {
                    throw new QueueException( e, "RemoteException", "Remote communications error" );
                }

                if ( remoteWriter == null )
                {
                    throw new QueueNotFoundException();
                }

                writer = RemoteQueueWriterProxy.getQueueWriterProxy( remoteWriter );
            }
        }

        return writer;
    }

    public IQueueReader getQueueReader( String hostAndQueueName )
      throws ManagerException, QueueNotFoundException, QueueException
    {
        IQueueReader reader = null;

        // Same host/queue split and lookup order as getQueueWriter, with reader stubs and proxies
        // instead.
        String hostname = this.getHostname( hostAndQueueName );
        String queueName = this.getResourceName( hostAndQueueName );

        if ( hostname != null )
        {
            IRemoteQueueManagersRepository remoteRepository = RMIQueueManagersRepository.getRepository( hostname );
            if ( remoteRepository == null )
            {
                throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
            }

            IRemoteQueueReader remoteReader = null;

            try
            {
                remoteReader = remoteRepository.getQueueReader( queueName, getManagerID() );
            }
            catch ( RemoteException e )
            {
                throw new QueueException( e, "RemoteException", "Remote communications error" );
            }

            if ( remoteReader == null )
            {
                throw new QueueNotFoundException();
            }

            reader = RemoteQueueReaderProxy.getQueueReaderProxy( remoteReader );
        }
        else
        {
            // First try and get a local reader and if that fails, try to get one from the repository.
            //
            try
            {
                // As with writers, only QueueNotFoundException falls through to the repository.
                reader = getLocalManager().getQueueReader( queueName );
            }
            catch ( QueueNotFoundException e )
            {
            }

            if ( reader == null )
            {
                if ( getManagersRepository() == null )
                {
                    throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
                }

                IRemoteQueueReader remoteReader = null;

                try
                {
                    remoteReader = getManagersRepository().getQueueReader( queueName, getManagerID() );
                }
                catch ( RemoteException e )
                {
                    throw new QueueException( e, "RemoteException", "Remote communications error" );
                }

                if ( remoteReader == null )
                {
                    throw new QueueNotFoundException();
                }

                reader = RemoteQueueReaderProxy.getQueueReaderProxy( remoteReader );
            }
        }

        return reader;
    }

    public QueueName[] getQueueNames()
      throws ManagerException, QueueException
    {
        if ( getManagersRepository() == null )
        {
            throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
        }

        try
        {
            // Names come from the repository rather than from the local manager alone.
            return getManagersRepository().getQueueNames( getManagerID() );
        }
        catch ( RemoteException e )
        {
            throw new QueueException( e, "RemoteException", "Remote communications error" );
        }
    }

    public QueueName[] getQueueNames( String hostname )
      throws ManagerException, QueueException
    {
        // Unlike the no-argument form, this asks the named host's repository and never consults
        // the local manager or this manager's own repository.
        IRemoteQueueManagersRepository remoteRepository = RMIQueueManagersRepository.getRepository( hostname );
        if ( remoteRepository == null )
        {
            throw new ManagerException( "CouldNotGetRepository", "Could not get the repository" );
        }

        try
        {
            return remoteRepository.getQueueNames( getManagerID() );
        }
        catch ( RemoteException e )
        {
            throw new QueueException( e, "RemoteException", "Remote communications error" );
        }
    }


    /**
     * Returns a new InMemoryLocalQueueManager on each call, through its protected no-argument
     * constructor.
     */
    protected IQueueManager makeLocalManager()
    {
        // Makes an in memory queue manager
        return new InMemoryLocalQueueManager();
    }

    protected IRemoteManager makeManagerAdaptor( IManager iqm )
      throws RemoteException
    {
        // The cast throws ClassCastException if given an IManager that is not an IQueueManager.
        return RemoteQueueManagerAdaptor.getQueueManagerAdaptor( (IQueueManager) iqm );
    }

    protected IRemoteQueueManagersRepository getManagersRepository( boolean makeRepository )
      throws ManagerException
    {
        // Delegates to the static repository factory, passing makeRepository through unchanged.
        return RMIQueueManagersRepository.getRepository( makeRepository );
    }
}
