package com.lorvemex.core.deployment;

import com.lorvemex.core.config.IDeploymentHandlerConfig;
import com.lorvemex.core.executor.IExecutionState;

/**
 * State carried through a deployment scan, shared by the handlers that run in it.
 */
public interface IDeploymentExecutionState extends IExecutionState
{
	/**
	 * Returns the number of retries the deployment has carried out during the current scan.
	 * 
	 * @return
	 */
	public int getRetryCount();

	/**
	 * Reset the retry count.
	 */
	public void resetRetryCount();

	/**
	 * Increase the retry count.
	 */
	public void increaseRetryCount();

	/**
	 * Set retry allowed.
	 * 
	 * @param allowed
	 */
	public void setRetryAllowed(boolean allowed);

	/**
	 * Has the deployment attempted a number of retries that it can attempt again.
	 * 
	 * @return
	 */
	public boolean getRetryAllowed();

	/**
	 * Get the current deployment handler.
	 * 
	 * @return
	 */
	public IDeploymentHandlerConfig getCurrentHandler();

	/**
	 * Set the current deployment handler.
	 * 
	 * @param config
	 */
	public void setCurrentHandler(IDeploymentHandlerConfig config);

	/**
	 * Returns true if the datastore is available.
	 * 
	 * @return
	 */
	public boolean isDatastoreAvailable();

	/**
	 * If the datastore is not available for deployment this will return true.
	 * 
	 * @return
	 */
	public boolean isNoDatabase();

	/**
	 * If the deployment is forced upgrade.
	 * 
	 * @return
	 */
	public boolean isForceDeployment();

	/**
	 * Reset the datasource flag.
	 */
	public void resetDatasourceFlag();
	
	/**
	 * Set state data that can be used across multiple deployment handlers.
	 * 
	 * @param key
	 * @param value
	 */
	public void setStateData(String key, Object value);
	
	/**
	 * Get state data that can be used across multiple deployment handlers.
	 * 
	 * @param key
	 * @return
	 */
	public Object getStateData(String key);

}
