package com.lorvemex.core.services;

/** 
 * Worker whose methods are called by a BackgroundWorkerService.
 * 
 */
public interface IServiceWorker {

  /**
   * Called to do work during startup.
   * 
   * @throws ServiceException
   **/
  public void startup() throws ServiceException;
  
  /**
   * This method will contain the work to be done.
   * 
   * @throws ServiceException
   **/
  public boolean doWork() throws ServiceException;

  /**
   * Called to do work during shutdown.
   * 
   * @throws ServiceException
   **/
  public void shutdown() throws ServiceException;
  

  /**
   * Called to do work during pause.
   * 
   * @throws ServiceException
   **/
  public void pausing() throws ServiceException;

  /**
   * Called to do work during resuming.
   * 
   * @throws ServiceException
   **/
  public void resuming() throws ServiceException;

  /**
   * Gets the current activity of the service, If empty shall be an empty string. TODO: this should probably be extended
   * to include an object as well.
   * 
   * @return The current activity of the service.
   **/
  public String getCurrentActivity();

} // class
