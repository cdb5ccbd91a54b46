package com.lorvemex.core.services;

/**
 * A control service.
 */
public interface IControlService extends IService
{
	// Helper methods
	public boolean shouldServiceWait();

	/**
	 * These queries report which instruction or state the running service should act on next.
	 */
	public boolean shouldServiceStart();

	public boolean shouldServiceRun();

	public boolean shouldServicePause();

	public boolean shouldServiceResume();

	public boolean shouldServiceStop();

	/**
	 * True when the service should move into the error state.
	 */
	public boolean shouldServiceError();

	/**
	 * Mark the service as running.
	 */
	public void setServiceAsRunning();

	/**
	 * Mark the service as paused.
	 */
	public void setServiceAsPaused();

	/**
	 * Mark the service as stopped.
	 */
	public void setServiceAsStopped();

	/**
	 * Mark the service as in an error state.
	 */
	public void setServiceAsError();

	/**
	 * Set the 'current activity'.
	 * 
	 * @param currentActivity
	 */
	public void setCurrentActivity(String currentActivity);
}
