package com.lorvemex.core.services;

import java.util.Map;

/**
 * The interface which must be provided by any service so that it can be used.
 *
 */
public interface IService
{
	/**
	 * All the possible service statuses for a service.
	 */
	public enum Status
	{
		/**
		 * Transitional states (STARTING, STOPPING, PAUSING, RESUMING) sit between the settled
		 * ones; ServiceDescription counts them as running.
		 */
		UNKNOWN, WAITING_TO_START, STARTING, STARTED, RUNNING, STOPPING, STOPPED, PAUSING, PAUSED, RESUMING, ERROR
	}

	/**
	 * All the possible service instructions for a
	 * service.
	 */
	public enum Instruction
	{
		/**
		 * DELAYED_RUN pairs with start(long delay), WAKE_UP with wakeUp.
		 */
		NONE, RUN, DELAYED_RUN, STOP, PAUSE, WAKE_UP
	}

	// Helpers
	public String getServiceID() throws ServiceException;

	/**
	 * Every accessor may throw ServiceException, since the service may be reached remotely.
	 */
	public String getType() throws ServiceException;

	public void setType( String type ) throws ServiceException;

	public String getName() throws ServiceException;

	public void setName( String name ) throws ServiceException;

	/**
	 * Start the service.
	 */
	public void start() throws InvalidServiceOperationException, ServiceException;

	/**
	 * Start the service after a delay.
	 * @param delay  How long to wait
	 */
	public void start( long delay ) throws InvalidServiceOperationException, ServiceException;

	/**
	 * Pause the service.
	 */
	public void pause() throws InvalidServiceOperationException, ServiceException;

	/**
	 * Resume the service.
	 */
	public void resume() throws InvalidServiceOperationException, ServiceException;

	/**
	 * Stop the service.
	 */
	public void stop() throws InvalidServiceOperationException, ServiceException;

	/**
	 * Service which is paused, force it to continue
	 */
	public void wakeUp() throws InvalidServiceOperationException, ServiceException;

	/**
	 * Get the status of the service.
	 */
	public Status getStatus() throws ServiceException;

	/**
	 * Get the current activity the service is executing.
	 *
	 * @return the current activity entries
	 * @exception ServiceException
	 * 
	 */
	public Map<String, String> getCurrentActivity() throws ServiceException;

	/**
	 * Set the logger name used by the service.
	 *
	 * @param loggerName new logger name to use
	 * @throws ServiceException if set operation fails
	 */
	public void setLoggerName( String loggerName ) throws ServiceException;


	/**
	 * Get the logger name used by the service.
	 *
	 * @throws ServiceException if get operation fails
	 */
	public String getLoggerName() throws ServiceException;


	/**
	 * Automatically start the service.
	 */
	public void autoStart() throws ServiceException;

	/**
	 * Returns whether the service is an online service or not.
	 * 
	 * @return True if is an online service else false
	 */
	public boolean isOnlineService() throws ServiceException;

}
