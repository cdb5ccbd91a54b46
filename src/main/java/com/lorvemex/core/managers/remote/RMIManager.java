package com.lorvemex.core.managers.remote;

import com.lorvemex.core.managers.IManager;
import com.lorvemex.core.managers.IManagerListener;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is an implementation of the Manager that also implements the IRemoteManager common interface using RMI technology.
 * For a given server, the contract of a manager is:
 * Periodically, check to see if there is an active Managers repository and if not, make one.
 * Periodically, check to see if the manager is registered at the Managers Repository and if not, register it.
 * NOTE: A Manager must only have one repository. This must be kept track of by the sub-class.
 * This is done automatically through the checkRegistered() method, so lauching extensions from these
 * two methods ensures this has been done.
 */
public abstract class RMIManager<M extends IManager, R extends IRemoteManagersRepository, L extends IManagerListener> implements IManager<L>
{
	// Constants
	private final static int TIMER_PERIOD = 15000;	
	/**
	 * After this period the repository reference is looked up again instead of only being tested.
	 * With a 15 s timer, that happens about every eighth check.
	 */
	private static final int RELOOKUP_REPOSITORY_PERIOD = 120000;
	private static final char HOST_NAME_SEPARATOR = '/';
	private static final String MONITOR_RMI_REGISTRY_THREAD_NAME = "RMI Manager - RMI Registry Monitor";

	// Fields
	private M localManager;
	private IRemoteManager localManagerAdaptor;
	//This is the repository aggregating all the remote managers.
	private R repository = null;
	private boolean inShutdown = false;
	private Thread checkThread = null;
	private Runnable shutdownHook = null;
	private boolean checkThreadStarted = false;	
	private Object checkThreadNotify = new Object();	
	private ManagerException checkThreadError = null;
	private boolean makeRepository;
	//This is the time after which the repository is looked up again.
	private long timeToLookupNewRepository = 0;

	//Static variables.
	public static Logger logger = Logger.getLogger(RMIManager.class.getName());
	/**
	 * The debug flag is read once, when the class loads. Later changes to the logger level do not
	 * affect it.
	 */
	public static boolean debug = logger.isDebugEnabled();

	/**
	 * The constructor. This allows a server management system to be made.
	 * @param makeRepository True if a repository is to be made, otherwise false.
	 * @param managerName The name of the server that this manager is associated with
	 * @param timeToWaitMS The maximum time to wait for the repository to set up.
	 * @exception ManagerException Thrown if a sever error occurs.
	 */
	public RMIManager(boolean makeRepository, String managerName, int timeToWaitMS) throws ManagerException
	{
		super();

		this.makeRepository = makeRepository;

		// Order matters here. The local manager and its adaptor must exist before start, because
		// the check thread registers the adaptor.
		if(debug ) {System.out.println("RMIManager():Making a new manager...");}
		
		// NOTE: The local manager is created before start is called.	
		localManager = makeLocalManager();
		
		// The name is set before the check thread starts, since setManagerName on this class is
		// refused once a repository is held.
		localManager.setManagerName(managerName);
		//Make an adaptor for the local manager.
		try
		{
			localManagerAdaptor = makeManagerAdaptor(localManager);
		}
		catch(RemoteException e)
		{
			// The original RemoteException is not attached as the cause.
			throw new ManagerException("RemoteException", "Remote communications error");
		}

		//Start the thread that communicates with the repository.
		start(timeToWaitMS, managerName);
				
		//If we are not making the repository, but we should, an exception.				
		if(makeRepository == false)
		{
			// When this side does not make the repository, the first check result decides
			// construction. Either that check's error or a missing repository makes the
			// constructor throw.
			if(checkThreadError != null)
			{
				//Throw the error thrown by the starting thread.
				abandonStart();
				throw checkThreadError;
			}
			
			//If the repository could not be found, an exception.
			if(getManagersRepository() == null)
			{
				abandonStart();
				throw new ManagerException("CouldNotGetRepository", "Could not get the repository.");
			}
		}
	}
	
	/**
	 *Gets the ID of this manager.
	 * @return The ID of this manager.
	 * @exception ManagerException If there is a problem getting the ID.
	 */
	public String getManagerID() throws ManagerException
	{
		return localManager.getManagerID();	
	}
	
	/**
	 * Gets the name of this server.
	 * @return The server name.
	 * @exception ManagerException If the manager could not be contacted. Not thrown from a local manager.
	 */
	public String getManagerName() throws ManagerException
	{
		return localManager.getManagerName();	
	}

	/**
	 * Sets the name of this server.
	 * @param serverName The name of the server.
	 * @throws ManagerException If the manager could not be contacted. Not thrown from a local manager.
	 */
	public void setManagerName(String serverName) throws ManagerException
	{
		// The name is fixed once a repository is held, because the repository stores the ID and
		// name pair when the manager is added.
		if (this.repository != null)
		{
			// The name cannot change once the manager is in the repository
			throw new ManagerException("RemoteException", "Cannot set the manager name after it has been added to the repository.");
		}
		localManager.setManagerName(serverName);
	}
		
	/**
	 * Adds the listener to the list of listeners to be informed of changes in the state of the server.
	 * @param listener The listener.
	 * @exception ManagerException If a communications error occurs. Not thrown in the local case.
	 */
	public void addManagerListener(L listener) throws ManagerException
	{
		localManager.addManagerListener(listener);
	}

	/**
	 * Removes the listener from the list of listeners to be informed of changes in the state of the server.
	 * @param listener The listener.
	 * @exception ManagerException If a communications error occurs. Not thrown in the local case.
	 */
	public void removeManagerListener(L listener) throws ManagerException
	{
		localManager.removeManagerListener(listener);
	}
		
	/**
	 * Checks that the managers repository is available. 
	 * This method looks up the Managers Repository, and if it cannot find one, creates one. 
	 */		
	protected void checkRMIRepository() throws ManagerException
	{
		//If there is a repository, and now is before the time to lookup the repository, test it.
		if(repository != null && System.currentTimeMillis() < timeToLookupNewRepository)
		{
			// While the lookup period has not expired, the held repository is tested through this
			// manager's ID. Any failure drops the reference, so the next cycle looks it up afresh.
			try
			{
				//See if this repository is good.
				if(debug ) {System.out.println("RMIManager.checkRMIRepository():Testing the remote manager...");}
				repository.testManager(getManagerID());	
			}
			catch(ManagerException e)
			{
				repository = null;
				throw e;
			}
			catch(Throwable t)
			{
				repository = null;
				// Non-manager failures, RMI ones included, are wrapped so that callers only handle
				// ManagerException.
				throw new ManagerException(t, "RemoteException","Remote communications error.");
			}					
		}
		//else we need the find the repository.
		else
		{
			try
			{
				// A failed lookup is only logged, and repository keeps its old value. On timer
				// expiry that old value may be a stale reference, which the next test then clears.
				repository = getManagersRepository(makeRepository);
				timeToLookupNewRepository = System.currentTimeMillis() + RELOOKUP_REPOSITORY_PERIOD;
			}
			catch(ManagerException e)
			{
				//No repository, so forget it.
				logger.log(Logger.LOG_DEBUG, "Could not access/make the repository",e);
			}
		}
	}
		
	/**
	 * Checks to see if this RMI manager is registered with the Managers Repository. 
	 * This method looks up the Managers Repository for the current host, and if it looks ok, then adds it to the list
	 */		
	protected void checkRegistered() throws ManagerException
	{
		if(debug ) {System.out.println("RMIManager.checkRegistered()");}

		//If we have the repository.
		if(repository != null)
		{
			try
			{
				//See if we are registered
				if(repository.testManager(getManagerID()) == false)
				{
					if(debug ) {System.out.println("RMIManager.checkRegistered():Registering the manager...");}

					// This registers the remote adaptor, not the local manager, so the repository
					// calls back over RMI.
					repository.addManager(localManagerAdaptor);
				}
			}
			catch(ManagerException e)
			{
				repository = null;
				throw e;
			}
			catch(Throwable t)
			{
				repository = null;
				throw new ManagerException(t, "RemoteException","Remote communications error.");
			}
		}
	}
	
	/**
	 * This will make the entity specific local manager. 
	 * This is the manager that the manager/remote manager the adapted from
	 * @return The newly made manager.
	 */	
	protected abstract M makeLocalManager();
	
	/**
	 * This will make the remote adaptor for the given local manager.
	 * @param localManager The local manager to adapt.
	 * @return The newly made adaptor.
	 * @exception RemoteException Thrown if the adaptor could not be made.
	 */
	protected abstract IRemoteManager makeManagerAdaptor(IManager localManager) throws RemoteException;
		
	/**
	 * Gets the director managers repository name. Making it if it is not found.
	 * @param make If a repository is not found to be made if it cannot be found or not.
	 * @return The director managers repository
	 * @exception ManagerException Thrown if the repository could not be gotten.
	 */
	protected abstract R getManagersRepository(boolean make) throws ManagerException;

	/**
	 * Gets the manager.
	 * @return The manager.
	 */
	protected M getLocalManager()
	{
		return localManager;
	}
	
	/**
	 * Gets the managers repository.
	 * @return The managers repository, or null if there is none.
	 */
	protected R getManagersRepository()
	{
		return repository;
	}

	/**
	 * Gets the hostname from the format given.
	 * @param resourceName A string containing the hostname and the resource to access on that host.
	 * @return The host name. If there is no host name, then null.
	 * @throws ManagerException If the resource name is invalid.
	 *
	 */
	protected String getHostname(String resourceName) throws ManagerException
	{
		int separatorIndex = resourceName.indexOf(HOST_NAME_SEPARATOR);
		
		if(separatorIndex == -1)
		{
			//No host name given.
			return null;
		}
		
		// There must be at least two characters after the separator, or the name is rejected. For
		// example, "host/a" is rejected and "host/ab" is accepted.
		if((separatorIndex + 2) >= resourceName.length())
		{
			throw new ManagerException("InvalidResourceName", "Invalid resource name:" + resourceName);
		}
		
		// Only the first separator is used. For "h/x/y", this returns "h".
		return resourceName.substring(0, separatorIndex);
	}
	
	/**
	 * Gets the name of the resource. This is something of the format <host>/<resource. This strips the <host> and just leaves the resource.
	 * @param resourceName A string containing the hostname and the resource to access on that host.
	 * @return The resource name.
	 * @throws ManagerException If the resource name is invalid.
	 */
	protected String getResourceName(String resourceName) throws ManagerException
	{
		int separatorIndex = resourceName.indexOf(HOST_NAME_SEPARATOR);
		
		if(separatorIndex == -1)
		{
			//Resource name is already set.
			return resourceName;
		}
		
		if((separatorIndex + 2) >= resourceName.length())
		{
			throw new ManagerException("InvalidResourceName", "Invalid resource name:" + resourceName);
		}
		
		// For "h/x/y", this returns "x/y".
		return resourceName.substring(separatorIndex + 1, resourceName.length());		
	}
	
		
	/**
	 * Starts the methods running.
	 * @param timeToWaitMS The time to wait.
	 * @param managerName The name of the manager to be run.
	 */
	private void start(int timeToWaitMS, String managerName)
	{
		//Start the thread that tests the server.
		checkThread = new CheckThread();
		// As a daemon, this thread does not keep the JVM alive. The shutdown hook below sets the
		// flag that ends its loop.
		checkThread.setDaemon(true);
		checkThread.setName("RMI Manager:" + managerName);
		checkThread.start();
				
		shutdownHook = new ShutdownTimerThread();
		ShutdownManager.registerShutdownHook(shutdownHook);
								
		//wait this time for the thread that needs to be started to start.
		long startTime = System.currentTimeMillis();
				
		// This waits at most timeToWaitMS for the first check cycle, in slices of up to 500 ms.
		// checkThreadStarted is re-checked inside the lock so that a notify sent just before wait
		// is not missed.
		while(!checkThreadStarted && !DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeToWaitMS))
		{
			try
			{
				synchronized(checkThreadNotify)
				{
					if(!checkThreadStarted)
					{
						//Wait for half a second.
						checkThreadNotify.wait(500);
					}
				}
			}
			catch(InterruptedException e)
			{
			}
		}
	}
	

	
	/**
	 * Ends the check thread, unexports the adaptor and removes the shutdown hook when construction
	 * does not complete.
	 */
	private void abandonStart()
	{
		ShutdownManager.unregisterShutdownHook(shutdownHook);
		inShutdown = true;
		checkThread.interrupt();
		try
		{
			UnicastRemoteObject.unexportObject(localManagerAdaptor, true);
		}
		catch(NoSuchObjectException e)
		{
			//Not exported, so continue.
		}
	}

	/**
	 * This class is the main thread from then manager.
	 */
	public class CheckThread extends Thread
	{
		/**
		 * The constructor.
		 */
		public CheckThread()
		{
			super(MONITOR_RMI_REGISTRY_THREAD_NAME);
		}
		
		/** 
		 * The method run when the thread is started. This 
		 * 1. Checks to make sure that an RMI repository exists and if not it creates one.
		 * 2. Checks to make sure that this manager is registered with the repository and if not it registers it.
		 */
		public void run()
		{
			// Only the side that makes the repository registers itself with it. Any other side
			// just keeps a reference to the repository.
			while(inShutdown == false)
			{
				try
				{
					checkRMIRepository();
					
					if(makeRepository)
					{
						checkRegistered();
					}
					
					//We have achieved the appropriate level for the manager, so make checkThreadError null.
					checkThreadError = null;
				}
				catch(ManagerException e)
				{
					if(logger != null)
					{
						logger.log(Logger.LOG_DEBUG, "Error checking if manager is registered.", e);
					}

					checkThreadError = e;
				}
				
				// This signals the constructor after the first cycle, whether it succeeded or
				// failed, so checkThreadError is already set when the constructor reads it.
				if(checkThreadStarted == false)
				{
					synchronized(checkThreadNotify)
					{
						checkThreadStarted = true;
						checkThreadNotify.notifyAll();
					}
				}
				
				//Sleep for this time.
				try
				{						
					Thread.sleep(TIMER_PERIOD);
				}
				catch(InterruptedException e)
				{
					// An interrupt from stop ends the loop even while the thread is sleeping.
					break;
				}
			}
		}
	}
	
	
	/**
	 * This class is run when the JVM gets a shutdown hook.
	 * It stops the manager as the JVM is about to exit.
	 */
	private class ShutdownTimerThread implements Runnable
	{		
		/**
		 *Simple constructor.
		 */
		ShutdownTimerThread()
		{
		}
		
		/**
		 * Stops the manager.
		 */
		public void run()
		{			
			stop();
		}
	}


	/**
	 * Stops this manager and free up any resources associated with it. 
	 * Call on server failover, so the server may be restarted on another machine.
	 * This is for overriding.
	 */
	public void stop()
	{
		inShutdown = true;
	
		// This assumes start has run, which the constructor always does.
		checkThread.interrupt();
				
		try
		{
			//Unexport this manager, so it is closed properly.
			UnicastRemoteObject.unexportObject(localManagerAdaptor, true);
		}
		catch(NoSuchObjectException e)
		{
			//Not exported, so continue.
		}
	}
}
