/*
 * Exposes a local IServiceManager over RMI, exported on construction as a UnicastRemoteObject.
 * Each call checks that a manager is wrapped, then runs the delegate with the thread's context
 * class loader switched to the loader that defined the manager's class, and restores the previous
 * loader afterwards. Class lookups made through the context loader during the call therefore
 * resolve against the manager's classes, not the RMI thread's. addService and requestNewService
 * adapt their arguments before delegating, and stop is the one call made without the loader
 * switch.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;
import com.lorvemex.core.services.managers.IServiceManager;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteServiceManagerAdaptor extends UnicastRemoteObject implements IRemoteServiceManager {
    static final long serialVersionUID = -1;
    /**
     * Never reassigned after construction; a null manager makes every call throw.
     */
    private IServiceManager localManager = null;

    /**
     * Factory equivalent to the public constructor.
     */
    public static IRemoteServiceManager getServiceManagerAdaptor(IServiceManager serviceManager) throws RemoteException {
        return new RemoteServiceManagerAdaptor(serviceManager);
    }

    /**
     * Public, unlike RemoteServiceAdaptor's constructors; a null manager is accepted here and
     * fails only on the first call.
     */
    public RemoteServiceManagerAdaptor(IServiceManager manager) throws RemoteException {
        this.localManager = manager;
    }

    /**
     * Manager-level calls (ID, name, stop) report a missing manager as ManagerException, while the
     * service-level calls below use ServiceException.
     */
    @Override
    public String getManagerID() throws ManagerException, RemoteException {
        if (this.localManager == null) {
            throw new ManagerException("RemoteException", "Local manager is null");
        }
        // Saves the caller's loader so it can be put back once the delegate returns.
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        // The manager's own class loader becomes the context loader for the duration of the
        // delegate call.
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        String id = this.localManager.getManagerID();
        // Restores the saved loader; the same save, switch and restore steps wrap every delegating
        // method except stop.
        Thread.currentThread().setContextClassLoader(oldCL);
        return id;
    }

    @Override
    public String getManagerName() throws ManagerException, RemoteException {
        if (this.localManager == null) {
            throw new ManagerException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        String name = this.localManager.getManagerName();
        Thread.currentThread().setContextClassLoader(oldCL);
        return name;
    }

    /**
     * Renames the manager; requestNewService reads this name on each call, so a rename affects
     * later requests.
     */
    @Override
    public void setManagerName(String name) throws ManagerException, RemoteException {
        if (this.localManager == null) {
            throw new ManagerException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.setManagerName(name);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * Declares no RemoteException, which an implementation may narrow;
     * RMIServiceManagersRepository treats a true answer as ownership of the service ID.
     */
    @Override
    public boolean testService(String serviceID) throws ManagerException, ServiceException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        boolean exists = this.localManager.testService(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
        return exists;
    }

    /**
     * Null-checks only the manager, not remoteService; the argument is handed to the proxy factory
     * as given.
     */
    @Override
    public void addService(IRemoteService remoteService) throws ManagerException, ServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        // The incoming remote service is wrapped by RemoteServiceProxy.getServiceProxy, so the
        // manager receives what that factory returns rather than the RMI stub itself.
        this.localManager.addService(RemoteServiceProxy.getServiceProxy(remoteService));
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    @Override
    public String requestNewService(String type, String name, Object remoteServiceManager) throws ManagerException, ServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        // Puts the wrapped manager's own name before the caller's type, name and object, and
        // returns the ID string the manager gives back.
        String serviceId = this.localManager.requestNewService(this.localManager.getManagerName(), type, name, remoteServiceManager);
        Thread.currentThread().setContextClassLoader(oldCL);
        return serviceId;
    }

    /**
     * Removal is delegated unchanged, so UnknownServiceException from the manager reaches the
     * remote caller.
     */
    @Override
    public void removeService(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.removeService(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * The lifecycle calls from here to wakeUp differ only in the manager method they forward the
     * service ID to.
     */
    @Override
    public void start(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.start(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * The delay value is forwarded untouched to the manager's two-argument start.
     */
    @Override
    public void start(String serviceID, long delayBeforeStart) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.start(serviceID, delayBeforeStart);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * Stops one service by ID; the no-argument stop at the end stops the manager itself.
     */
    @Override
    public void stop(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.stop(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * Pause and resume are forwarded separately; any rule pairing them belongs to the manager.
     */
    @Override
    public void pause(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.pause(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    @Override
    public void resume(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.resume(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * Forwards the wake-up request for one service; no status check happens on this side.
     */
    @Override
    public void wakeUp(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        this.localManager.wakeUp(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
    }

    /**
     * Returns the manager's status value as is; as an RMI return value it must be serializable to
     * reach a remote caller.
     */
    @Override
    public IService.Status getStatus(String serviceID) throws ManagerException, ServiceException, UnknownServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        IService.Status status = this.localManager.getStatus(serviceID);
        Thread.currentThread().setContextClassLoader(oldCL);
        return status;
    }

    /**
     * Returns the manager's array directly; for a remote caller, RMI marshals the array, so that
     * caller gets its own copy.
     */
    @Override
    public ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException, RemoteException {
        if (this.localManager == null) {
            throw new ServiceException("RemoteException", "Local manager is null");
        }
        ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.localManager.getClass().getClassLoader());
        ServiceDescription[] descriptions = this.localManager.getServiceDescriptions();
        Thread.currentThread().setContextClassLoader(oldCL);
        return descriptions;
    }

    /**
     * Stops the wrapped manager itself, not a single service, and runs under the caller's context
     * class loader.
     */
    @Override
    public void stop() throws ManagerException, RemoteException {
        if (this.localManager == null) {
            throw new ManagerException("RemoteException", "Local manager is null");
        }
        this.localManager.stop();
    }
}
