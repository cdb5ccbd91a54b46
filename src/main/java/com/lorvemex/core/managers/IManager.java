package com.lorvemex.core.managers;

/**
 * Any object implementing the <code>IManager</code> interface is able
 * to be registered with a manager registry.  The <code>IManager</code>
 * interface defines methods for the registry to use to keep the id and name
 * (which needn't be unique) and to use to manage listeners of the
 * manager.
 *  
 */
public interface IManager <L extends IManagerListener> {

	/**
	 * Names need not be unique, so getManagerID is what distinguishes one manager from another.
	 */
	public void setManagerName(String name) throws ManagerException;

	public String getManagerName() throws ManagerException;
	
	public String getManagerID() throws ManagerException;

	/**
	 * Only listeners of the type bound to L are accepted.
	 */
	public void addManagerListener(L listener) throws ManagerException;
    
	public void removeManagerListener(L listener) throws ManagerException;
    	
	public void stop() throws ManagerException;
	
}
