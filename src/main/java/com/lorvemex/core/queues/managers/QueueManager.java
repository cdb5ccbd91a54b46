/*
 * Provides a lazily created, process-wide IQueueManager whose concrete class is read from
 * PropertyRegistry under the key "QueueManager", falling back to RMIQueueManager. The first
 * successful getInstance call loads that class by reflection and invokes its public (boolean, int)
 * constructor; later calls return the same object and ignore their arguments. stop() forwards to
 * the held manager but keeps the reference.
 */
package com.lorvemex.core.queues.managers;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class QueueManager
{
    // Default time to wait for the queue manager, in milliseconds.
    //
    public static final int DEFAULT_WAIT_TIME_MS = 10000;


    /**
     * Volatile, so the unsynchronized first check in getInstance only sees a fully constructed
     * manager.
     */
    private static volatile IQueueManager queueManager = null;
    /**
     * Monitor for the creation block only, guarding the second null check so that two threads
     * racing on the first call build a single manager.
     */
    private static Integer initialisationLock = new Integer( 0 );

    /**
     * Equivalent to getInstance(true, DEFAULT_WAIT_TIME_MS).
     */
    public static IQueueManager getInstance()
      throws ManagerException
    {
        return getInstance( true, DEFAULT_WAIT_TIME_MS );
    }


    public static IQueueManager getInstance( boolean makeRepository )
      throws ManagerException
    {
        return getInstance( makeRepository, DEFAULT_WAIT_TIME_MS );
    }

    public static IQueueManager getInstance( boolean makeRepository, int timeToWaitMS )
      throws ManagerException
    {
        // The arguments only matter on the call that creates the manager; once it exists they have
        // no effect.
        if ( queueManager == null )
        {
            synchronized( initialisationLock )
            {
                // Rechecked inside the lock because another thread may have built the manager
                // while this one waited.
                if ( queueManager == null )
                {
                    String classname = PropertyRegistry.getFactoryClass( "QueueManager", "com.lorvemex.core.queues.managers.RMIQueueManager" );

                    try
                    {
                        Class queueManagerClass = Class.forName( classname );

                        // The factory class must declare a public constructor taking primitive
                        // boolean and int; otherwise getConstructor throws NoSuchMethodException,
                        // which lands in the Throwable handler.
                        Constructor constructor = queueManagerClass.getConstructor( new Class[]{ Boolean.TYPE, Integer.TYPE } );
                        queueManager = (IQueueManager) constructor.newInstance( new Object[]{ new Boolean( makeRepository ), new Integer( timeToWaitMS ) } );
                    }
                    catch ( InvocationTargetException e )
                    {
                        // A ManagerException thrown by the constructor itself is rethrown
                        // unwrapped so callers see the original error; any other constructor
                        // failure is logged and wrapped.
                        if ( e.getCause() instanceof ManagerException )
                        {
                            throw (ManagerException) e.getCause();
                        }

                        Logger.getLogger( QueueManager.class.getName() ).log( Logger.LOG_ERROR, "QueueManager.getInstance() - Failed to dynamically load manager: " + classname, e );
                        throw new ManagerException( e, "CouldNotMakeManager", "Error making the manager" );
                    }
                    catch ( Throwable t )
                    {
                        // Covers a missing class, a missing constructor, a class that is not an
                        // IQueueManager (ClassCastException) and access errors; queueManager stays
                        // null in every failure, so a later call tries again.
                        Logger.getLogger( QueueManager.class.getName() ).log( Logger.LOG_ERROR, "QueueManager.getInstance() - Failed to dynamically load manager: " + classname, t );
                        throw new ManagerException( t, "CouldNotMakeManager", "Error making the manager" );
                    }
                }
            }
        }

        return queueManager;
    }

    /**
     * Does nothing if no manager was ever created; failures are logged, not thrown, and the
     * stopped manager is not cleared, so getInstance afterwards returns that same instance.
     */
    public static void stop()
    {
        if ( queueManager != null )
        {
            try
            {
                queueManager.stop();
            }
            catch ( ManagerException e )
            {
                Logger.getLogger( QueueManager.class.getName() ).log( Logger.LOG_ERROR, "QueueManager.getInstance() - Failed to stop queue manager: ", e );
            }
        }
    }
}
