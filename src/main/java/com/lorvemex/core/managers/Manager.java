package com.lorvemex.core.managers;

import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;

/**
 * A implementation of the IManager.
 */
public class Manager<L extends IManagerListener> implements IManager<L>
{
	// Fields
	private String managerID = StringUtils.getVMID();
	/**
	 * The name stays null until setManagerName is called. The ID is fixed when the instance is
	 * created.
	 */
	private String managerName = null;
	//A list of all the IManagerListenerr listening to this manager.
	private ArrayList<L> managerListeners = new ArrayList<L>();;

	/**
	 * The constructor.
	 */
	protected Manager()
	{
		super();
	}
	
	/**
	 *Gets the ID of this manager.
	 * @return The ID of this manager.
	 * @exception ManagerException If there is a problem getting the ID.
	 */
	public String getManagerID() throws ManagerException
	{
		return managerID;
	}
	
	
	/**
	 * Gets the name of this server.
	 * @return The server name.
	 * @exception ManagerException If the manager could not be contacted. Not thrown from a local manager.
	 */
	public String getManagerName() throws ManagerException
	{
		return managerName;
	}
	
	/**
	 * Sets the name of this server.
	 * @param serverName The name of the server.
	 * @throws ManagerException If the manager could not be contacted. Not thrown from a local manager.
	 */
	public void setManagerName(String serverName) throws ManagerException
	{
		this.managerName = serverName;
	}
	
	/**
	 * Adds the listener to the list of listeners to be informed of changes in the state of the server.
	 * @param listener The listener.
	 * @exception ManagerException If a communications error occurs. Not thrown in the local case.
	 */
	public void addManagerListener(L listener) throws ManagerException
	{
		// Duplicates are not checked, so adding the same listener twice keeps two entries. remove
		// then drops only the first of them.
		managerListeners.add(listener);
	}

	/**
	 * Removes the listener from the list of listeners to be informed of changes in the state of the server.
	 * @param listener The listener.
	 * @exception ManagerException If a communications error. Not thrown in the local case.
	 */
	public void removeManagerListener(L listener) throws ManagerException
	{
		managerListeners.remove(listener);
	}

	/**
	 * Stops this server and free up any resources associated with it. 
	 * Called on server failover, so the server may be restarted on another machine.
	 * This is for overriding.
	 */
	public void stop()
	{
	}
	
	/**
	 * Gets the manager listeners. Should only be used internally.
	 * @return The manager listeners.
	 */
	protected ArrayList<L> getManagerListeners()
	{
		// This returns the live list, not a copy, so subclasses that change it change what every
		// later caller sees.
		return managerListeners;
	}
	
	
}
