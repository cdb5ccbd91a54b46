package com.lorvemex.core.application.process;

/**
 * Application processes are the main elements of process engine visibility
 * to the Lorvemex Framework. A process has its own meta-data describing its properties and
 * behaviour which is available through the method getProcessMetaData(). The process 
 * can also support listeners using the add/remove listener methods.
 */
public interface IApplicationProcess
{
	/**
	 * Provides the process meta-data for this process definition
	 * 
	 * @return meta-data
	 */
	IApplicationProcessMetaData getProcessMetaData();

	
	/**
	 * Provides the instance ID of the process
	 * 
	 * @return process instance ID
	 */
	String getProcessInstanceID();


	/**
	 * The name of a process is optional. This provides read-access to the
	 * name if available.
	 * 
	 * @return  process name
	 */
	String getProcessName();
	
	/**
	 * The name of a process is optional. This provides write access to the name.
	 * 
	 * @param processName  the process name to set
	 */
	void setProcessName(String processName);
	
	/**
	 * Processes have an associated proposed message base name
	 * For the actual message base name used, prepend
	 * context.getResourceProvider().getMessageBase() to this
	 * method's return value.
	 * 
	 * @return the default message base name associated with this process
	 */
	String getDefaultMessageBaseName();

	/**
	 * Processes have an associated proposed message base name.
	 * For the actual message base name used, prepend
	 * context.getResourceProvider().getMessageBase() to this
	 * method's return value.
	 * 
	 * @param defaultMessageBaseName  the process message base name to set.
	 */
	void setDefaultMessageBaseName(String defaultMessageBaseName);
	
	/**                               
	 * Add a user listener to the list of listeners interested in receiving
	 * notifications from this process.
	 * 
	 * @param listener the listener to add
	 * 
	 * @throws ApplicationProcessException if user listener cannot be added
	 */
	void addListener(IApplicationProcessListener listener) throws ApplicationProcessException;

	/**
	 * Remove a user listener from the list of listeners interested in receiving
	 * notifications from this process.
	 * 
	 * @param listener the user listener to remove.
	 * 
	 * @throws ApplicationProcessException if user listener cannot be removed
	 */
	void removeListener(IApplicationProcessListener listener) throws ApplicationProcessException;
}
