/*
 * RMI-published repository of remote service managers. The static getRepository methods return a
 * stub found in the RMI registry at the configured port. The stub comes either from this host,
 * with a fresh instance created when allowed, or from a named host. The instance methods walk the
 * inherited manager list in index order and ask each manager over RMI. A manager that raises
 * RemoteException is treated as unreachable and dropped from the list during the walk.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.RMIManagersRepository;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.RegistryFunctions;

import java.io.EOFException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;

public class RMIServiceManagersRepository extends RMIManagersRepository<IRemoteServiceManager> implements IRemoteServiceManagersRepository {
    static final long serialVersionUID = -1;
    private static final String SERVICE_MANAGERS_REPOSITORY_NAME = "ServiceManagersRepository";
    /**
     * Built once at class load from the configured RMI port, so a later port change is not seen
     * here.
     */
    private static String localRepositoryURL = "rmi://localhost:" + PropertyRegistry.getRmiServerPort() + "/" + SERVICE_MANAGERS_REPOSITORY_NAME;
    private static Logger logger = Logger.getLogger(RMIServiceManagersRepository.class.getName());

    /**
     * Returns the locally bound repository if it still answers, otherwise a new instance when
     * makeNew is true; with makeNew false and no live repository it throws ManagerException.
     */
    public static IRemoteServiceManagersRepository getRepository(boolean makeNew) throws ManagerException {
        RegistryFunctions.checkRMIRegistry();
        IRemoteServiceManagersRepository repository = null;
        try {
            repository = (IRemoteServiceManagersRepository) Naming.lookup(localRepositoryURL);
            if (repository != null) {
                try {
                    // Liveness probe: a binding whose object no longer answers fails here and is
                    // then unbound, so the name is free for a replacement.
                    repository.getRepositoryID();
                } catch (Exception e) {
                    repository = null;
                }
            }
            if (repository == null) {
                Naming.unbind(localRepositoryURL);
            }
        } catch (NotBoundException e) {
        } catch (Throwable t) {
            // An EOFException is logged only as a warning and any other failure as an error.
            // Either way the name is unbound, ignoring failures, and control falls through to the
            // null handling below.
            if (t instanceof EOFException) {
                logger.log(Logger.LOG_WARNING, "Error getting the Service Managers Repository.", t);
            } else {
                logger.log(Logger.LOG_ERROR, "Error getting the Service Managers Repository.", t);
            }
            try {
                Naming.unbind(localRepositoryURL);
            } catch (Throwable e) {
            }
        }
        if (repository == null) {
            if (!makeNew) {
                throw new ManagerException("CouldNotGetRepository", "Could not get the repository");
            }
            // A RemoteException from construction is wrapped as CouldNotMakeRepository.
            try {
                repository = new RMIServiceManagersRepository();
            } catch (RemoteException re) {
                throw new ManagerException(re, "CouldNotMakeRepository", "Could not make the repository");
            }
        }
        return repository;
    }

    /**
     * Looks up the repository on another host at the same configured port. Unlike the local
     * variant, it never creates or unbinds anything, and it wraps every lookup failure in
     * ManagerException.
     */
    public static IRemoteServiceManagersRepository getRepository(String hostname) throws ManagerException {
        RegistryFunctions.checkRMIRegistry();
        IRemoteServiceManagersRepository repository = null;
        String repositoryURL = "rmi://" + hostname + ":" + PropertyRegistry.getRmiServerPort() + "/" + SERVICE_MANAGERS_REPOSITORY_NAME;
        try {
            repository = (IRemoteServiceManagersRepository) Naming.lookup(repositoryURL);
        } catch (Exception e) {
            throw new ManagerException(e, "CouldNotGetRepository", "Could not get repository");
        }
        if (repository == null) {
            throw new ManagerException("CouldNotGetRepository", "Could not get repository");
        }
        return repository;
    }

    protected RMIServiceManagersRepository() throws RemoteException {
    }

    /**
     * Returns the first manager, in list order, whose testService answers true, or null when none
     * does and none failed; a repository marked dead refuses the lookup.
     */
    @Override
    public IRemoteServiceManager getManagerForService(String serviceID) throws ManagerException, ServiceException, RemoteException {
        if (getDead()) {
            throw new ManagerException("RepositoryNotActive", "This repository is not active");
        }
        IRemoteServiceManager manager = null;
        IRemoteServiceManager foundManager = null;
        // Keeps only the last ServiceException seen, and it is thrown only when no manager owns
        // the ID. Example: with managers A, B and C, where B throws and C matches, C is returned;
        // if none matches, B's exception is thrown.
        ServiceException exception = null;
        for (int i = 0; i < getManagersSize(); i++) {
            try {
                manager = getManagerAt(i);
                try {
                    if (manager.testService(serviceID)) {
                        foundManager = manager;
                        break;
                    }
                } catch (ServiceException e) {
                    exception = e;
                } catch (RemoteException e) {
                    // unreachable manager: drop it and recheck this index
                    removeManager(i);
                    i--;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // An index found past the end of the list ends the scan instead of failing the
                // call.
                break;
            }
        }
        if (foundManager == null && exception != null) {
            throw exception;
        }
        return foundManager;
    }

    @Override
    public IRemoteServiceManager getManagerByManagerName(String managerName) throws ManagerException, ServiceException, RemoteException {
        return getManagerByName(managerName);
    }

    /**
     * Concatenates every reachable manager's descriptions in list order, and unlike
     * getManagerForService it does not check getDead. A ServiceException from any manager makes
     * the whole call throw, discarding descriptions already collected. With three managers where
     * the second throws, the caller gets the exception, not the other two lists.
     */
    @Override
    public ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException {
        ArrayList<ServiceDescription> list = new ArrayList<>();
        ServiceException exception = null;
        for (int i = 0; i < getManagersSize(); i++) {
            try {
                IRemoteServiceManager manager = getManagerAt(i);
                try {
                    ServiceDescription[] serviceDescriptions = manager.getServiceDescriptions();
                    for (int j = 0; j < serviceDescriptions.length; j++) {
                        list.add(serviceDescriptions[j]);
                    }
                } catch (ServiceException e) {
                    exception = e;
                } catch (RemoteException e) {
                    // Drops the unreachable manager and steps back, so the entry now at index i is
                    // queried next.
                    removeManager(i);
                    i--;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
        }
        if (exception != null) {
            throw exception;
        }
        return list.toArray(new ServiceDescription[list.size()]);
    }

    @Override
    protected String getLocalRepositoryURL() {
        return localRepositoryURL;
    }
}
