/*
 * RMI-facing contract of a service manager. Callers address services by ID string to test for
 * them, add, request and remove them, drive them through their lifecycle and list their
 * descriptions. Manager-level calls come from IRemoteManager. Failures are split into
 * ManagerException, ServiceException and RemoteException for transport, and the ID-taking
 * operations also declare UnknownServiceException.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.IRemoteManager;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;

import java.rmi.RemoteException;

public interface IRemoteServiceManager extends IRemoteManager {
    static final String SERVICE_NAME = "ServiceManager";

    /**
     * Reports whether this manager holds the given service ID; RMIServiceManagersRepository uses a
     * true answer to pick a service's owner.
     */
    boolean testService(String serviceID) throws ManagerException, ServiceException, RemoteException;

    void addService(IRemoteService remoteService) throws ManagerException, ServiceException, RemoteException;

    /**
     * Returns the new service's ID; the third argument is passed through untyped.
     */
    String requestNewService(String type, String name, Object obj) throws ManagerException, ServiceException, RemoteException;

    void removeService(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    void start(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    void start(String serviceID, long delayBeforeStart) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    void stop(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    void pause(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    void resume(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    void wakeUp(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    IService.Status getStatus(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException;

    ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException, RemoteException;
}
