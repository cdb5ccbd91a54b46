package com.lorvemex.core.services.managers;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.factories.QueueFactory;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.services.factories.ServiceFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The ServiceManager is bootstrapped on startup with an implementation of a service manager.
 */
public class ServiceManager {
	/**
	 * Default wait time in milliseconds
	 */
	public static final int DEFAULT_WAIT_TIME_MS = 10000;
	
	/**
	 * The service manager implementation
	 */
	private static IServiceManager serviceManager = null;
	/**
	 * Used for synchronisation of singleton
	 */
	private static Integer initialisationLock = new Integer(0);
	
	/**
	 * Get the instance of the service manager with a default wait
	 * @return service manager
	 * @throws ManagerException
	 */
	public static IServiceManager getInstance() throws ManagerException {
		return getInstance(true, null, DEFAULT_WAIT_TIME_MS);
	}
	
	/**
	 * Get the instance of the service manager for a particular manager name, with a default wait
	 * @param managerName
	 * @return service manager
	 * @throws ManagerException
	 */
	public static IServiceManager getInstance(String managerName) throws ManagerException {
		return getInstance(true, managerName, DEFAULT_WAIT_TIME_MS);
	}

	/**
	 * Get the instance of the service manager with a default wait
	 * @param makeRepository
	 * @return service manager
	 * @throws ManagerException
	 */
	public static IServiceManager getInstance(boolean makeRepository) throws ManagerException {
		return getInstance(makeRepository, null, DEFAULT_WAIT_TIME_MS);
	}

	/**
	 * Get the instance of the service manager for a particular manager name, with a default wait
	 * @param makeRepository
	 * @param managerName
	 * @return service manager
	 * @throws ManagerException
	 */
	public static IServiceManager getInstance(boolean makeRepository, String managerName) throws ManagerException {
		return getInstance(makeRepository, managerName, DEFAULT_WAIT_TIME_MS);
	}
	/**
	 * Get the instance of the service manager
	 * @param makeRepository
	 * @param managerName
	 * @param timeToWaitMS
	 * @return service manager
	 * @throws ManagerException
	 */
	public static IServiceManager getInstance(
			boolean makeRepository, String managerName, int timeToWaitMS) 
	throws ManagerException {
		
		// The check outside the lock skips synchronisation once an instance exists; the second
		// check inside the lock stops two threads that both saw null from each building one. The
		// field is not volatile.
		if(serviceManager == null) {
			synchronized (initialisationLock) {
				if (serviceManager == null) {
					// The implementation class comes from the registry entry for "ServiceManager",
					// with RMIServiceManager as the default. It must offer a public (boolean,
					// String, int) constructor.
					String classname = PropertyRegistry.getFactoryClass(
							"ServiceManager", 
							"com.lorvemex.core.services.managers.RMIServiceManager");
					try {
						Class serviceManagerClass = Class.forName(classname);
							Constructor<?> constructor = serviceManagerClass.getConstructor(new Class[] { Boolean.TYPE, String.class, Integer.TYPE });
							// Only the first successful call decides the repository flag, manager
							// name and wait time. Later calls get the same instance whatever
							// arguments they pass.
							serviceManager = (IServiceManager) constructor.newInstance(new Object[] { new Boolean(makeRepository), managerName, new Integer(timeToWaitMS) });						
					}catch (InvocationTargetException e) {
						// A ManagerException thrown by the implementation's constructor is
						// rethrown unchanged, so callers see the original error code and not the
						// generic CouldNotMakeManager.
						if(e.getCause() instanceof ManagerException) {
							throw (ManagerException)e.getCause();
						} else {
							Logger.getLogger(QueueFactory.class.getName()).log(
									Logger.LOG_ERROR,
									"ServiceManager.getInstance() - Failed to dynamically load manager: "
											+ classname,
									e);
							throw new ManagerException(e,
									"CouldNotMakeManager",
									"Error making the manager");
						}
					}catch (Throwable t) {
						Logger.getLogger(ServiceFactory.class.getName()).log(
								Logger.LOG_ERROR,
								"ServiceManager.getInstance() - Failed to dynamically load manager: "
										+ classname, t);
						throw new ManagerException(t,
								"CouldNotMakeManager",
								"Error making the manager");
					}
				}				
			}
		}
		return serviceManager;
	}

	/**
	 * Stops the service manager instance
	 */
	public static void stop() {
		// Stopping does not clear the singleton, so getInstance afterwards returns the stopped
		// instance. A failure while stopping is only logged.
		if(serviceManager != null) {
			try {
				serviceManager.stop();
			} catch (ManagerException e) {
				Logger.getLogger(QueueManager.class.getName()).log(
						Logger.LOG_ERROR,
						"ServiceManager.getInstance() - Failed to stop service manager: ",
						e);
			}
		}
	}
}
