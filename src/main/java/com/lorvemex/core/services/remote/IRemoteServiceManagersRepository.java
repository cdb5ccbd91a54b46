/*
 * Remote registry of service managers that finds the manager owning a service ID, looks a manager
 * up by name, and gathers service descriptions across all registered managers.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.IRemoteManagersRepository;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;

import java.rmi.RemoteException;

public interface IRemoteServiceManagersRepository extends IRemoteManagersRepository<IRemoteServiceManager> {
    IRemoteServiceManager getManagerForService(String serviceID) throws ManagerException, ServiceException, RemoteException;

    IRemoteServiceManager getManagerByManagerName(String managerName) throws ManagerException, ServiceException, RemoteException;

    ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException, RemoteException;
}
