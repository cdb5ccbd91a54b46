/*
 * Exposes a local IService over RMI; as a UnicastRemoteObject it is exported when constructed, and
 * each remote call is forwarded to the wrapped service. Every method first checks that a service
 * is wrapped and otherwise throws ServiceException with the code "RemoteException". An adaptor
 * built with the no-argument constructor therefore fails every call. getCurrentActivity alone
 * reshapes its result, turning the service's activity map into a string array that can cross the
 * wire.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RemoteServiceAdaptor extends UnicastRemoteObject implements IRemoteService {
    static final long serialVersionUID = -1;
    /**
     * Set once by the constructor; it is null only when the no-argument constructor was used.
     */
    private IService localService = null;

    /**
     * Factory that wraps and exports the given service; a null service is accepted and makes every
     * later call throw.
     */
    public static IRemoteService getServiceAdaptor(IService service) throws RemoteException {
        return new RemoteServiceAdaptor(service);
    }

    /**
     * Leaves localService null, so every method throws unless a subclass overrides it.
     */
    protected RemoteServiceAdaptor() throws RemoteException {
    }

    protected RemoteServiceAdaptor(IService service) throws RemoteException {
        this.localService = service;
    }

    @Override
    public String getServiceID() throws ServiceException, RemoteException {
        // The same guard opens every method below.
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        return this.localService.getServiceID();
    }

    @Override
    public String getType() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        return this.localService.getType();
    }

    @Override
    public void setType(String type) throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.setType(type);
    }

    @Override
    public String getName() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        return this.localService.getName();
    }

    @Override
    public void setName(String name) throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.setName(name);
    }

    /**
     * Builds one two-element row {section, activity} per key of the activity map, in the map's key
     * iteration order, and an empty map yields a zero-length array. Each value is read from a
     * fresh getCurrentActivity call. Example: {"db" -> "idle"} becomes [["db","idle"]].
     */
    @Override
    public String[][] getCurrentActivity() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        List<String[]> data = new ArrayList<>();
        Set<String> sections = this.localService.getCurrentActivity().keySet();
        for (String section : sections) {
            String activity = this.localService.getCurrentActivity().get(section);
            data.add(new String[]{section, activity});
        }
        // The zero-length typed array lets toArray allocate a String[][] of the right size.
        return data.toArray(new String[0][]);
    }

    @Override
    public String getLoggerName() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        return this.localService.getLoggerName();
    }

    @Override
    public void setLoggerName(String loggerName) throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.setLoggerName(loggerName);
    }

    @Override
    public IService.Status getStatus() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        return this.localService.getStatus();
    }

    @Override
    public void pause() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.pause();
    }

    @Override
    public void resume() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.resume();
    }

    @Override
    public void wakeUp() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.wakeUp();
    }

    @Override
    public void start() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.start();
    }

    /**
     * The delay is passed through unchanged; its unit is whatever IService.start(long) uses.
     */
    @Override
    public void start(long delayBeforeStart) throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.start(delayBeforeStart);
    }

    @Override
    public void autoStart() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.autoStart();
    }

    @Override
    public void stop() throws ServiceException, RemoteException {
        if (this.localService == null) {
            throw new ServiceException("RemoteException", "Local service is null");
        }
        this.localService.stop();
    }
}
