package com.lorvemex.core.managers.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.rmi.IRegisteredRMIObject;
import com.lorvemex.core.rmi.RegisteredRMIObjectManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This is the implementation of the machine that can store all the managers of the various servers.
 * This objects exist in a 'dead' state and the methods can only be called when the repository is 'live'.
 */
public class RMIManagersRepository<RM extends IRemoteManager> extends RegisteredRMIObjectManager implements IRemoteManagersRepository<RM>, IRegisteredRMIObject	
{
	// Constants
	public static final long serialVersionUID = -1;
	protected static final String LOCALHOST = "localhost";
	protected static final String RMI = "rmi://";
	private static final String MONITOR_RMI_REGISTRY_THREAD_NAME = "RMI Managers Repository - RMI Registry Monitor";

	// Fields
	// A list of managers found on this machine
	private Vector<RM> managers = new Vector<RM>();
	// A list of the IDs and names of the managers found on this machine
	private Vector<ManagerID> managerIDs = new Vector<ManagerID>();
	// Set to true when the repository is dead
	private boolean dead = false;

	// Static fields
	private static Logger logger = Logger.getLogger(RMIManagersRepository.class.getName());
	/**
	 * The debug flag is read once, when the class loads.
	 */
	private static boolean debug=logger.isDebugEnabled();
	
	/**
	 * The constructor.
	 * @exception RemoteException Thrown if an RMI communications error occurs.
	 */
	protected RMIManagersRepository() throws RemoteException
	{
		super();
		
		if(debug ) {System.out.println("RMIManagersRepository():Making a new repository....");}
		
		try
		{
			//Bring this node up, so it can be found by the RMI stuff.
			setActive();
		}
		catch(ManagerException e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Gets the ID of this repository.
	 * @return The ID of this repository.
	 * @exception ManagerException If there is a problem getting the ID.
	 */
	public String getRepositoryID() throws ManagerException, RemoteException
	{
		return getInstanceId();
	}
	
	/**
	 * Adds the remote manager to the repository.
	 * @param manager The RMI manager of the reporting server.
	 */					
	public synchronized void addManager(RM manager) throws ManagerException, RemoteException
	{
		if(dead)
		{
			throw new ManagerException("RepositoryNotActive", "This repository is not active");
		}
		
		// Both lists become null only after killRepository. The dead check above normally catches
		// that case first.
		if(managerIDs == null || managers == null)
		{
			throw new ManagerException("RepositoryNotActive", "Managers/Managers IDs is null");
		}

		// The two vectors are kept in step, so index i refers to the same manager in both. Every
		// add and remove must touch both lists together.
		managerIDs.add(new ManagerID(manager.getManagerID(), manager.getManagerName()));
		managers.add(manager);
	}

	/**
	 * Tests the manager with the given ID.
	 * If this cannot be found, the manager is removed from the list of managers, and false is returned.
	 * @param managerID The ID of the server whose manager is to be tested.
	 */						
	public synchronized boolean testManager(String managerID) throws ManagerException, RemoteException
	{
		if(dead)
		{
			throw new ManagerException("RepositoryNotActive", "This repository is not active");
		}
		
		if(managerIDs == null || managers == null)
		{
			throw new ManagerException("RepositoryNotActive", "Managers/Managers IDs is null");
		}
		
		IRemoteManager manager = null;
		
		for(int i=0; i < managerIDs.size(); i++)
		{
			try
			{
				String ID = managerIDs.elementAt(i).ID;

				if(ID.equals(managerID))
				{					
					try
					{
						// The repository asks the stored remote manager for its ID. A different
						// answer, or an unreachable manager, removes the entry, which makes the
						// repository self-cleaning.
						manager = managers.elementAt(i);
												
						if(ID.equals(manager.getManagerID()))
						{
							//Everything is fine.
							return true;
						}
						else
						{
							//Remove.
							removeManager(i);
							return false;
						}
					}
					catch(RemoteException e)
					{						
						removeManager(i);
						return false;
					}
				}
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				//Never found this id, so it is no longer valid.
				return false;
			}
		}
		
		//Never found this id, so it is no longer valid.
		return false;
	}
		
	/**
	 * Checks to see if this RMI manager is registered with the Managers Repository. 
	 * This method looks up the Managers Repository for the current host, and if it looks ok, then adds it to the list
	 */		
	protected void checkRegistered() throws ManagerException
	{
		if(debug ) {System.out.println("RMIManagersRepository.checkRegistered()");}

		if(dead)
		{
			throw new ManagerException("RepositoryNotActive", "This repository is not active:" + getClass().getName());
		}
		
		super.checkRegistered();
	}
	
	/**
	 * Checks to see that the managers are still up.
	 * If they not, it removes them.
	 */
	protected synchronized void checkManagers() throws ManagerException
	{
		if(debug ) {System.out.println("RMIManagersRepository.checkManagers()");}

		if(dead)
		{
			throw new ManagerException("RepositoryNotActive", "This repository is not active");
		}
		
		if(managerIDs == null || managers == null)
		{
			throw new ManagerException("RepositoryNotActive", "Managers/Managers IDs is null");
		}

		// After removeManager(i), the next entry shifts down to index i and is skipped in this
		// pass. It is checked again on the next cycle.
		for(int i=0; i < managerIDs.size(); i++)
		{
			try
			{
				String ID = managerIDs.elementAt(i).ID;
					
				try
				{
					IRemoteManager manager = managers.elementAt(i);
					
					//Try to look up the manager.
					if(ID.equals(manager.getManagerID()) == false)
					{
						//Remove.
						removeManager(i);
					}
				}
				catch(RemoteException e)
				{
					//Remove.
					removeManager(i);
				}
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				//If the manager ID could not be found, it must have been removed.
				break;
			}
		}
	}
	
	/**
	 * Gets the flag that indicates whether this repository is dead or alive.
	 * @return true if dead, otherwise false.
	 */
	protected boolean getDead()
	{
		return dead;
	}
	
	/**
	 * Gets the local repository URL.
	 * Override this if you have URL for local access to the RMI repository.
	 * @return The repository URL.
	 */
	protected String getLocalRepositoryURL()
	{
		// The empty default means no local URL. Subclasses that need RMI access must override
		// this.
		return "";
	}
	
	/**
	 * Gets the number of managers.
	 * @return The number of managers.
	 */
	protected int getManagersSize()
	{
		if(managerIDs == null)
		{
			return 0;
		}
		
		return managerIDs.size();
	}
	
	/**
	 * Gets the Id of the manager at the given index.
	 * @return The manager Id, otherwise <null> if the repository has been killed.
	 */
	protected String getManagerIDAt(int index)
	{
		if(managerIDs == null)
		{
			return null;
		}

		return managerIDs.elementAt(index).ID;
	}
	
	/**
	 * Gets the manager at the given index.
	 * @return The manager, otherwise <null> if the repository has been killed.
	 */
	protected RM getManagerAt(int index)
	{
		if(managers == null)
		{
			return null;
		}
		
		return managers.elementAt(index);
	}

	/**
	 * Removes the manager at the given index.
	 */
	protected synchronized void removeManager(int index)
	{
		if(debug )
		{
			// In debug mode this line reads managerIDs before the null check below, so it relies
			// on the repository still being alive.
			System.out.println("RMIManagersRepository.testManager():Removing Manager:" + managerIDs.elementAt(index).ID);
			logger.log(Logger.LOG_DEBUG, "RMIManagersRepository.testManager():Removing Manager:" + managerIDs.elementAt(index).ID);
		}
		
		if(managerIDs == null)
		{
			return;
		}
		
		// Both lists are removed at the same index to keep them aligned.
		managers.remove(index);			
		managerIDs.remove(index);
	}

	/**
	 * Gets a manager by the given name.
	 * @param managerName The name of the manager to get.
	 * @return The manager or null, if there isn't one with this name.
	 */
	protected RM getManagerByName(String managerName) throws ManagerException, RemoteException
	{
		// Empty names are rejected. Entries whose stored name is null are skipped and never match.
		if(StringUtils.isEmpty(managerName))
		{
			throw new ManagerException("InvalidManagerName", "Manager name is empty");
		}
		
		if(dead)
		{
			throw new ManagerException("RepositoryNotActive", "This repository is not active");
		}
		
		if(managerIDs == null || managers == null)
		{
			throw new ManagerException("RepositoryNotActive", "Managers/Managers IDs is null");
		}
		
		for(int i=0; i < managerIDs.size(); i++)
		{
			try
			{
				String name = managerIDs.elementAt(i).name;

				if(name != null && name.equals(managerName))
				{					
					try
					{
						RM manager = managers.elementAt(i);
												
						// A stored name that the remote manager no longer reports gives null, and
						// the entry is not removed.
						if(name.equals(manager.getManagerName()))
						{
							//Everything is fine. Return the manager.
							return manager;
						}
						else
						{
							//The name doesn't recognise itself
							return null;
						}
					}
					catch(RemoteException e)
					{						
						return null;
					}
				}
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				//Never found this id, so it is no longer valid.
				return null;
			}
		}
		
		//No manager with this name.
		return null;
	}
	
	/**
	 * Gets the name of this thread.
	 * @return The name of this thread.
	 */
	protected String getRMIMonitorThreadName()
	{
		return MONITOR_RMI_REGISTRY_THREAD_NAME;
	}

		
	/**	 
	 * This is run to see if the managers in the repository should still be there.
	 * Override this to provide alternative checks.
	 * This is generally for internal use only.
	 */
	protected void runInstanceChecks()
	{
		try
		{
			checkManagers();
		}
		catch(ManagerException e)
		{
			if(logger != null)
			{
				logger.log(Logger.LOG_DEBUG, "CheckTask().run()",e);
			}
		}
	}

	/**
	 * Gets the URL given in RMI format.
	 * @return The URL.
	 */
	protected String getRMIURL()
	{
		return getLocalRepositoryURL();
	}
	
	/**	 
	 * Destroys this instance, by freeing up any resources associated with it.
	 */
	protected void destroyInstance()
	{		
		killRepository();
	}

	/**
	 * This kills the repository by clearing all the memory. Also sets a 'dead' flag.
	 */
	private void killRepository()
	{
		// dead is set first, so calls that arrive during clearing are rejected. The lists are then
		// set to null, which the null guards in the accessors depend on.
		dead = true;
		
		if(managers != null)
		{
			managers.clear();
			managers = null;
		}
		
		if(managerIDs != null)
		{
			managerIDs.clear();
			managerIDs = null;
		}		
	}
	
	/**
	 * This is the manager information.
	 */
	protected class ManagerID
	{
		// Fields
		String ID;
		String name;

		/**
		 * Constructor.
		 */
		protected ManagerID(String ID, String name)
		{
			this.ID = ID;
			this.name = name;
		}
	}
}
