package com.lorvemex.core.services;

import java.util.Map;

/**
 * Interface for the MBean implementation of BaseService.
 */
public interface ServiceMBeanMBean {

  /**
   * This prefix is followed by the service type to form the name under which the MBean is
   * registered.
   */
  public static final String MBEAN_NAME_PREFIX = "Services->";

  /**
   * @return The service current activity that is it should describe what the service is doing. will be a String
   *         content to be displayed in a list box or similar.
   * @throws ServiceException
   */
  public Map<String, String> getCurrentActivity() throws ServiceException;

  /**
   * @return The service current activity as a String array.
   * @throws ServiceException
   */
  public String[] getCurrentActivityText() throws ServiceException;
  
  /**
   * @return The name of the service
   * @throws ServiceException
   */
  public String getName() throws ServiceException;

  /**
   * @return the ID of the service
   * @throws ServiceException
   */
  public String getServiceID() throws ServiceException;

  /**
   * @return the status of the service
   * @throws ServiceException
   */
  public String getStatus() throws ServiceException;

  /**
   * @return the type of the service
   * @throws ServiceException
   */
  public String getType() throws ServiceException;

  /**
   * This reports BaseService.isOnlineService, which is false unless a subclass overrides it.
   */
  public boolean onlineService() throws InvalidServiceOperationException, ServiceException;

  /**
   * The operations below carry the same state rules as BaseService and throw
   * InvalidServiceOperationException when the current status does not allow them.
   */
  public void pause() throws InvalidServiceOperationException, ServiceException;

  public void resume() throws InvalidServiceOperationException, ServiceException;

  public void start() throws InvalidServiceOperationException, ServiceException;

  /**
   * The argument is a delay in milliseconds from the time of the call.
   */
  public void start(long delayTillStartMiliseconds) throws InvalidServiceOperationException, ServiceException;
  
  public void startAutoStart() throws InvalidServiceOperationException, ServiceException;

  public void stop() throws InvalidServiceOperationException, ServiceException;

} // interface
