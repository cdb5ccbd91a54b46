package com.lorvemex.core.managers.remote;

import com.lorvemex.core.managers.ManagerException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface describes the methods used to communicate with a remote manager repository.
 * @see RMIManagersRepository for the default implementation.
 */
public interface IRemoteManagersRepository<RM extends IRemoteManager> extends Remote
{
	/**
	 * Gets the ID of this repository.
	 * @return The ID of this repository.
	 * @exception ManagerException If there is a problem getting the ID.
	 * @exception RemoteException Thrown if there is a remote communications fault.
	 */
	public String getRepositoryID() throws ManagerException, RemoteException;
	
	/**
	 * Adds the remote manager to the repository.
	 * @param manager The RMI manager of the reporting server.
	 * @exception ManagerException Thrown if a server error occurs.
	 * @exception RemoteException Thrown if there is a remote communications fault.
	 */					
	public void addManager(RM manager) throws ManagerException, RemoteException;
	
	/**
	 * Tests the manager with the given ID.
	 * If this cannot be found, the manager is removed from the list of managers, and false is returned.
	 * @param managerID The ID of the server whose manager is to be tested.
	 * @exception ManagerException Thrown if a server error occurs.
	 * @exception RemoteException Thrown if there is a remote communications fault.
	 */						
	public boolean testManager(String managerID) throws ManagerException, RemoteException;
	
	/**
	 * This closes the repository.
	 * This is necessary because the repository is normally hidden from external view, and there may be processes running within it.
	 * @exception ManagerException Thrown if there was a problem closing the repository.
	 * @exception RemoteException Thrown if there was a remote communications fault closing the repository.
	 */					
	public void close() throws ManagerException, RemoteException;
}
