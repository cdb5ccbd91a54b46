/*
 * Contract for a manager that holds named services and controls their lifecycle. Services enter
 * through addService or requestNewService. They are addressed by name to be started, stopped,
 * paused, resumed, woken up or queried for status, and they leave through removeService. Listeners
 * registered through IManager are of type IServiceManagerListener.
 */
package com.lorvemex.core.services.managers;

import com.lorvemex.core.managers.IManager;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;

public interface IServiceManager extends IManager<IServiceManagerListener> {

   public boolean testService(String serviceName) throws ManagerException, ServiceException;

   public void addService(IService service) throws ManagerException, ServiceException;

   /**
    * Returns a String, the same type that IServiceManagerListener.requestNewService returns.
    */
   public String requestNewService(String serviceName, String serviceTypeId, String deviceType, Object parameters) throws ManagerException, ServiceException;

   /**
    * Every operation that names a single service, from here to getStatus, can throw
    * UnknownServiceException when no service of that name is held.
    */
   public void removeService(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   public void start(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   /**
    * Overload that also takes a poll interval as a long; the unit is not stated here.
    */
   public void start(String serviceName, long pollInterval) throws ManagerException, ServiceException, UnknownServiceException;

   public void stop(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   public void pause(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   public void resume(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   public void wakeUp(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   public IService.Status getStatus(String serviceName) throws ManagerException, ServiceException, UnknownServiceException;

   /**
    * Descriptions come back as arrays; a second method returns the local descriptions alone.
    */
   public ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException;

   public ServiceDescription[] getLocalServiceDescriptions() throws ManagerException, ServiceException;
}
