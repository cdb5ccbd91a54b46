package com.lorvemex.core.services.managers;

import com.lorvemex.core.managers.Manager;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A very simple keeper of services.
 * It's really just like a HashMap of serviceIDs to service objects
 */
public class InMemoryLocalServiceManager extends Manager<IServiceManagerListener> implements IServiceManager
{
	/**
	 * Keyed by each service's own ID; adding a service with an existing ID replaces the earlier
	 * entry.
	 */
	private Map<String,IService> services = new HashMap<String,IService>();

	public boolean testService(String serviceID) throws ServiceException
	{
		return services.containsKey(serviceID);
	}

	public void addService(IService service) throws ServiceException
	{
		services.put(service.getServiceID(), service);
	}

	/**
	 * Creation is delegated to listeners in order; the first non-null ID is returned and null
	 * means no listener handled the type.
	 */
	public String requestNewService(String managerName, String type, String name, Object obj) throws ManagerException, ServiceException
	{
		//check that we are the correct manager to speak to
		if(StringUtils.compareStrings(managerName, getManagerName()))
		{
			//Use any supplied Service by Type Factories to create
			//the required Service
			for(IServiceManagerListener listener : getManagerListeners())
			{
				String serviceID = listener.requestNewService(this, type, name, obj);
				if(serviceID != null)
				{
					return serviceID;
				}
			}
			return null;
		}
		// A name that does not match this manager is an error rather than a null result.
		throw new ManagerException("InvalidManagerName", "Requested manager name is:"+managerName+" Found:"+getManagerName());
	}

	public void removeService(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			// The service is stopped before removal; if stop throws, it stays registered.
			service.stop();
			services.remove(serviceID);
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public void start(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			service.start();
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public void start(String serviceID, long delayBeforeStart) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			service.start(delayBeforeStart);
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public void stop(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			service.stop();
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public void pause(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			service.pause();
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public void resume(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			service.resume();
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public void wakeUp(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			service.wakeUp();
		}
		else
		{
			throw new UnknownServiceException("Could not find service with ID:'"+serviceID+"'");
		}
	}

	public IService.Status getStatus(String serviceID) throws ServiceException, UnknownServiceException
	{
		IService service = services.get(serviceID);
		if(service != null)
		{
			// An unknown ID gives UNKNOWN rather than an exception, unlike the other per-service
			// operations.
			return service.getStatus();
		}
		//if we can't find the service, then we are definitely not running it.
		return IService.Status.UNKNOWN;
	}

	/**
	 * Get descriptions of all services managed locally
	 */
	public ServiceDescription[] getLocalServiceDescriptions() throws ServiceException
	{
		//Store in temporary data structure initially until all objects are found
		ArrayList<ServiceDescription> serviceNames = new ArrayList<ServiceDescription>();

		for (IService service : services.values())
		{
			// Each description is a snapshot of status and activity at the time of this call.
			serviceNames.add(new ServiceDescription( service.getServiceID(), service.getType(), service.getName(), service.getStatus(), service.getCurrentActivity(), service.getLoggerName() ));
		}

		//Convert temporary data structure the array it was intended to be
		return serviceNames.toArray(new ServiceDescription[serviceNames.size()]);
	}

	/**
	 * Get descriptions for all services in this manager
     * @return ServiceDescription[] all service descriptions
	 * @throws ManagerException if manager is bad
	 * @throws ServiceException if a service fails
     */
	public ServiceDescription[] getServiceDescriptions() throws ManagerException, ServiceException
	{
		return getLocalServiceDescriptions();
	}
}
