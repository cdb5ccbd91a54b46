package com.lorvemex.core.services.managers;

import com.lorvemex.core.managers.IManager;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.managers.remote.IRemoteManager;
import com.lorvemex.core.managers.remote.RMIManager;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;
import com.lorvemex.core.services.remote.IRemoteServiceManager;
import com.lorvemex.core.services.remote.IRemoteServiceManagersRepository;
import com.lorvemex.core.services.remote.RMIServiceManagersRepository;
import com.lorvemex.core.services.remote.RemoteServiceManagerAdaptor;
import com.lorvemex.core.services.remote.RemoteServiceManagerProxy;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.rmi.RemoteException;

/**
 * An RMI based implementation of a ServiceManager.
 *
 * The RMI service Manager can be in two states. Standalone or as part
 * of a GSM pool.
 *
 * If a service is stand alone, it will hold an in-memory repository
 * of the services it has. If it is part of a GSM pool, it will query
 * the GSMs to know which LCM houses the service it wants to contact
 *
 */
public class RMIServiceManager extends RMIManager<IServiceManager,
			IRemoteServiceManagersRepository, IServiceManagerListener>
	implements IServiceManager
{
	public static Logger logger = Logger.getLogger(RMIServiceManager.class.getName());
	public static boolean debug = logger.isDebugEnabled();

	/**
	 * Normal constructor.
	 *
	 * Create a new instance of RMIServiceManager
	 *
	 * @param makeRepository true if a GSM must be launched
	 * 					     false if a connection is made to one
	 */
	public RMIServiceManager(boolean makeRepository, String managerName, int timeToWaitMS)
			throws ManagerException
	{
		super(makeRepository, managerName, timeToWaitMS);
	}

	/**
	 * Checks if the given service is registered with its manager.
	 *
	 * @param serviceID ID of the given service
	 * @return true if a service with the given ID is registered (otherwise false)
	 *
	 */
	public boolean testService(String serviceID) throws ManagerException, ServiceException
	{
		// Routing to the owning manager happens in getServiceManager, which throws for an unknown
		// service instead of returning false.
		return getServiceManager(serviceID).testService(getResourceName(serviceID));
	}

	/**
	 * A new local to the current Service Manager, service is to be started.
	 *
	 * @param service Service object to be initialized.
	 */
	public void addService(IService service) throws ManagerException, ServiceException
	{
		// Services added here always go to the local in-memory manager, never to a remote one.
		getLocalManager().addService(service);
	}

	/**
	 * Requests (locally/remotely) for creation of a new service and
	 * returns a unique ID of type String.
	 *
	 * @param managerName String Name of the service manager to request the creation of the service
	 * @param type String type of the service to be created
	 * @param name String friendly name of the service to be created
	 * @param obj Object extra information to create the service with
	 * @return serviceID (String) unique ID of the newly created service
	 * @exception ServiceException loads of things could happen
	 */
	public String requestNewService(String managerName, String type, String name, Object obj) throws ManagerException, ServiceException
	{
		//check if the manager name matches the type of manager we are used to
		if(StringUtils.compareStrings(managerName, getManagerName()))
		{
			//manager type matches
			return getLocalManager().requestNewService(managerName, type, name, obj);
		}
		else
		{
			//manager type doesn't match
			//first check that the managers repository exists
			if(getManagersRepository() == null)
			{
				throw new ServiceException("CouldNotGetRepository", "Could not get the repository");
			}

			//Request the repository to get the service manager with the
			// specified name.
			IRemoteServiceManager remoteServiceManager;

			try	{
				// Remote creation needs the repository to know a manager registered under that
				// name.
				remoteServiceManager = getManagersRepository().getManagerByManagerName(managerName);
				if(remoteServiceManager == null)
				{
					//No service managers exist with the specified name.
					throw new UnknownServiceException("Could not find manager with name:'"+managerName+"' in any service managers.");
				}

				return remoteServiceManager.requestNewService(type, name, obj);
			}
			catch(RemoteException e)
			{
				// Remote failures are reported as ManagerException so callers see one error type
				// for communication problems.
				throw new ManagerException(e, "RemoteException", "Remote communications error");
			}
		}
	}

	/**
	 * Places a service in a paused state.
	 *
	 * @param serviceID ID of the service to be paused.
	 *
	 */
	public void pause(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		getServiceManager(serviceID).pause(getResourceName(serviceID));
	}

	/**
	 * Removes a service from the Service Manager. This call also shutsdown the service.
	 *
	 * @param serviceID ID of the given service
	 */
	public void removeService(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		getServiceManager(serviceID).removeService(getResourceName(serviceID));
	}

	/**
	 * Places a paused service in a running state.
	 *
	 * @param serviceID ID of the service to be placed in a running state
	 */
	public void resume(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		getServiceManager(serviceID).resume(getResourceName(serviceID));
	}

	/**
     * Starts the specified service in the Service Manager
     *
	 * @param serviceID ID of the service to be started
     */
	public void start(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		getServiceManager(serviceID).start(getResourceName(serviceID));
	}

	/**
	 * Starts the specified service in the Service Manager after the given delay
	 */
	public void start(String serviceID, long delayBeforeStart)
		throws ManagerException, ServiceException, UnknownServiceException
	{
		getServiceManager(serviceID).start(getResourceName(serviceID), delayBeforeStart);
	}

	/**
	 * Stops a running or paused service
	 *
	 * @param serviceID ID of the service to be stopped.
	 */
	public void stop(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		getServiceManager(serviceID).stop(getResourceName(serviceID));
	}

	/**
	 * Returns the status of a service object.
	 *
	 * @param serviceID ID of the service
	 * @return IService.Status  Current status of the service
	 */
	public IService.Status getStatus(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		return getServiceManager(serviceID).getStatus(getResourceName(serviceID));
	}

	/**
	 * Wake a sleeping service up
	 */
	public void wakeUp(String serviceID) throws ManagerException, ServiceException,
		UnknownServiceException
	{
		getServiceManager(serviceID).wakeUp(getResourceName(serviceID));
	}

	/**
	 * Get all the service IDs known by the managers repository factory meaning all
	 * the IDs of services registered with any service manager subservient to
	 * this GSM
	 *
	 * @return ServiceDescription[] all service IDs
	 * @throws ManagerException if manager is bad
	 * @throws ServiceException if a service fails
	 */
	public ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException
	{
		// Descriptions come only from the repository, covering every manager known to it.
		if(getManagersRepository() != null)
		{
			try
			{
				return getManagersRepository().getServiceDescriptions();
			}
			catch(RemoteException e)
			{
				throw new ManagerException(e, "RemoteException", "Remote communications error");
			}
		}
		else
			throw new ManagerException("CouldNotGetRepository", "Could not get the repository");
	}

	/**
	 * Get service descriptions for the services this manager knows about
	 *
	 * @return ServiceDescription[] all service IDs
	 * @throws ManagerException if manager is bad
	 * @throws ServiceException if a service fails
	 */
	public ServiceDescription[] getLocalServiceDescriptions() throws ManagerException, ServiceException
	{
		// Only services held by this process's local manager are described here.
		if(getLocalManager() != null)
			return getLocalManager().getServiceDescriptions();
		else
			throw new ManagerException("CouldNotGetRepository", "Could not get the repository");
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.managers.remote.RMIManager#makeLocalManager()
	 */
	@Override
	protected IServiceManager makeLocalManager()
	{
		// The local manager is the in-memory one, so locally held services do not survive a
		// restart.
		return new InMemoryLocalServiceManager();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.managers.remote.RMIManager#makeManagerAdaptor(com.lorvemex.core.managers.IManager)
	 */
	@Override
	protected IRemoteManager makeManagerAdaptor(IManager localManager) throws RemoteException
	{
		return RemoteServiceManagerAdaptor.getServiceManagerAdaptor((IServiceManager)localManager);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.managers.remote.RMIManager#getManagersRepository(boolean)
	 */
	@Override
	protected IRemoteServiceManagersRepository getManagersRepository(boolean makeRepository)
		throws ManagerException
	{
		return RMIServiceManagersRepository.getRepository(makeRepository);
	}

	/**
	 * Get a local or a remote proxy of a manager responsible for a particular service
	 */
	private IServiceManager getServiceManager(String hostAndServiceName)
		throws ManagerException, ServiceException
	{
		try
		{
			IServiceManager serviceManager = null;

			//get the innards of the hostname encoded in the service id
			String hostname = getHostname(hostAndServiceName);
			String serviceID = getResourceName(hostAndServiceName);

			if(hostname != null)
			{
				//Get through to the manager of the given service via the
				//given hostname's instance of the repository
				IRemoteServiceManagersRepository remoteRepository = RMIServiceManagersRepository.getRepository(hostname);
				// A host that is named but unreachable throws here instead of falling back to the
				// local manager.
				if(remoteRepository == null)
				{
					throw new ServiceException("CouldNotGetRepository", "Could not get the repository");
				}

				//Request for the manager responsible for this service
				IRemoteServiceManager remoteServiceManager =
					remoteRepository.getManagerForService(serviceID);
				if(remoteServiceManager == null)
				{
					throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"' in any service managers.");
				}
				serviceManager = RemoteServiceManagerProxy.getServiceManagerProxy(remoteServiceManager);
			}
			else
			{
				//does the service exist locally
				if(getLocalManager().testService(serviceID))
				{
					//locally registered
					serviceManager = getLocalManager();
				}

				//check the repository if we need be
				if(serviceManager == null)
				{
					//Check that the repository was created/exiss
					if(getManagersRepository() == null)
						throw new ServiceException("CouldNotGetRepository", "Could not get the repository");

					//Ask for the service manager of the given service
					IRemoteServiceManager remoteServiceManager =
						getManagersRepository().getManagerForService(serviceID);
					if(remoteServiceManager == null)
					{
						//No service managers exist with the given service registered.
						throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"' in any service managers.");
					}

					serviceManager = RemoteServiceManagerProxy.getServiceManagerProxy(remoteServiceManager);
				}
			}

			// Every branch above either sets a manager or throws, so this is a final safeguard.
			if (serviceManager == null)
			{
				//No service managers exist with the given service registered.
				throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"' in any service managers.");
			}

			return serviceManager;
		}
		catch(RemoteException e) {
			// Checked remote errors from the repository calls are reported as ManagerException.
			throw new ManagerException("RemoteException", "Remote communications error",e);
		}
	}
}
