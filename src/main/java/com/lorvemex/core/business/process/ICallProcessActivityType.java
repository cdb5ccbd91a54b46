package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Long-running activity type that calls an application process, run locally, through a web
 * service, as a scheduled job, or asynchronously through server connection points.
 */
public interface ICallProcessActivityType<T extends ICallProcessActivityTypeMetaData> extends ILongRunningActivityType<T>
{
	/**
	 * Specify the application process id
	 * @param applicationProcessId
	 */
	public void setApplicationProcessId(String applicationProcessId)
	  throws PropertyValidationException;
  
	/**
	 * Get the application process id
	 * @return The application process id
	 */
	public String getApplicationProcessId();

	/**
	 * Get whether to use a Web Service.
	 */
	public boolean getUseWebService();
	/**
	 * Set whether to use a Web Service.
	 * @param useWebService
	 */
	public void setUseWebService(boolean useWebService);

	/**
	 * Get the id of the connected process.
	 * @return The connected process id.
	 */
	public String getConnectedProcessId();

	/**
	 * Set the name of the connection point.
	 * @param connectionPointId
	 */
	public void setConnectionPointId(String connectionPointId);

	/**
	 * Get the name of the connection point.
	 * @return The connection point id.
	 */
	public String getConnectionPointId();

	/**
	 * Set the id of the connected process.
	 * @param connectedProcessId
	 */
	public void setConnectedProcessId(String connectedProcessId);

	/**
	 * Get the run as scheduled job flag
	 * @return true if the activity should be executed as a scheduled job, false otherwise.
	 */
	public boolean getRunAsScheduledJob();
	/**
	 * Set the run as scheduled job flag
	 * @param isActive
	 */
	public void setRunAsScheduledJob(boolean isActive);

	/**
	 * Specifies whether to run the application synchronously or asynchronously
	 */
	public boolean getRunSynchronously();
	
	/**
	 * Set the value to run the application synchronously or not
	 * @param isSynchronous
	 */
	public void setRunSynchronously(boolean isSynchronous);
	
	/**
	 * Set the id of the async server connected process.
	 * @param asyncServerConnectedProcessId
	 */
	public void setAsyncServerConnectedProcessId(String asyncServerConnectedProcessId);

	/**
	 * Get the id of the async server connected process.
	 * @return asyncServerConnectedProcessId
	 */
	public String getAsyncServerConnectedProcessId();

	/**
	 * Set the name of the async server connection point.
	 * @param asyncServerConnectionPointId
	 */
	public void setAsyncServerConnectionPointId(String asyncServerConnectionPointId);

	/**
	 * Get the name of the async server connection point.
	 * @return asyncServerConnectionPointId
	 */
	public String getAsyncServerConnectionPointId();

	/**
	 * Set the id of the async server response connected process.
	 * @param asyncServerResponseConnectedProcessId
	 */
	public void setAsyncServerResponseConnectedProcessId(String asyncServerResponseConnectedProcessId);

	/**
	 * Get the id of the async server response connected process.
	 * @return asyncServerResponseConnectedProcessId
	 */
	public String getAsyncServerResponseConnectedProcessId();

	/**
	 * Set the name of the async server response connection point.
	 * @param asyncServerResponseConnectionPointId
	 */
	public void setAsyncServerResponseConnectionPointId(String asyncServerResponseConnectionPointId);

	/**
	 * Get the name of the async server response connection point.
	 * @return asyncServerResponseConnectionPointId
	 */
	public String getAsyncServerResponseConnectionPointId();

	/**
	 * Set the id of the extension point.
	 * @param extensionPointId
	 */
	public void setExtensionPointId(String extensionPointId);

	/**
	 * Get the id of the extension point.
	 * @return extensionPointId
	 */
	public String getExtensionPointId();
}
