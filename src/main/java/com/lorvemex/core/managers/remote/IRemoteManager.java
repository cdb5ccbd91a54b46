package com.lorvemex.core.managers.remote;

import com.lorvemex.core.managers.ManagerException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the interface that must be implemented to make a remote aware server.
 * The methods on the server are invoked remotely and must be implemented accordingly.
 */
public interface IRemoteManager extends Remote
{				
	/**
	 * Gets the ID of this manager.
	 * @return The ID of this manager.
	 * @exception ManagerException If there is a problem getting the ID.
	 */
	public String getManagerID() throws ManagerException, RemoteException;
	
	/**
	 *  Sets the name of this server.
	 * @param serverName The name of the server.
	 * @throws ManagerException If the manager could not be contacted. Not thrown from a local manager.
	 * @throws RemoteException Thrown if there is a remote communications fault. Not thrown in the local case.
	 */
	public void setManagerName(String serverName) throws ManagerException, RemoteException;
	
	/**
	 * Gets the name of this server.
	 * @return The server name.
	 * @exception ManagerException If the manager could not be contacted. Not thrown from a local manager.
	 */
	public String getManagerName() throws ManagerException, RemoteException;
	
	/**
	 * Stops this server and free up any resources associated with it. 
	 * Called on server failover, so the server may be restarted on another machine.
	 */
	public void stop() throws ManagerException, RemoteException;
}
