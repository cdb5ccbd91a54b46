/*
 * RMI-facing view of a single service: its identity (ID, type and name), lifecycle control (start,
 * delayed start, autostart, pause, resume, stop and wake-up), status and logger name. Every method
 * declares RemoteException, as java.rmi.Remote requires for remote calls. Each also declares
 * ServiceException for failures inside the service.
 */
package com.lorvemex.core.services.remote;

import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteService extends Remote {
    String getServiceID() throws ServiceException, RemoteException;

    String getType() throws ServiceException, RemoteException;

    void setType(String type) throws ServiceException, RemoteException;

    String getName() throws ServiceException, RemoteException;

    void setName(String name) throws ServiceException, RemoteException;

    void start() throws ServiceException, RemoteException;

    void start(long delayBeforeStart) throws ServiceException, RemoteException;

    void autoStart() throws ServiceException, RemoteException;

    void pause() throws ServiceException, RemoteException;

    void resume() throws ServiceException, RemoteException;

    void stop() throws ServiceException, RemoteException;

    void wakeUp() throws ServiceException, RemoteException;

    IService.Status getStatus() throws ServiceException, RemoteException;

    /**
     * Returns activity as rows; RemoteServiceAdaptor builds each row as a two-element {section,
     * activity} pair.
     */
    String[][] getCurrentActivity() throws ServiceException, RemoteException;

    String getLoggerName() throws ServiceException, RemoteException;

    void setLoggerName(String loggerName) throws ServiceException, RemoteException;
}
