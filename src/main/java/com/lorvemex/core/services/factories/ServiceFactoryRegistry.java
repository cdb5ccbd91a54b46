package com.lorvemex.core.services.factories;

import com.lorvemex.core.factories.BaseFactoryRegistry;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extension of the BaseFactoryRegistry that is itself a service factory,
 * delegating to each of the registered service factories in turn.
 */
public class ServiceFactoryRegistry extends BaseFactoryRegistry<IServiceFactory> implements IServiceFactory, IServiceFactoryRegistry
{
	/**
	 * Get a service object given the Type name. The Type is a unique
	 * string defined in the service definition xml file
	 */
	public IService getServiceByType(String serviceType) throws ServiceException
	{
		// Factories are asked in registration order and the first non-null service wins.
		IService service = null;
		//iterate through all service factories
		for (IServiceFactory factory : getFactories())
		{
			//request the factory to retrieve the service
			service = factory.getServiceByType(serviceType);
			if(service != null) return service;
		}

		// Reached when every factory returned null or none are registered.
		throw new UnknownServiceException("Failed to create service for "+serviceType);
	}

	/**
	 * Get an iterator for all supported service types by this object
	 */
    public Iterator<String> getServiceTypesIterator()
    {
    	// Names are concatenated from every factory without removing duplicates, in registration
    	// order.
    	List<String> services = new ArrayList<String>();

		for (IServiceFactory factory : getFactories())
		{
			Iterator<String> names = factory.getServiceTypesIterator();
			while(names.hasNext())
				services.add(names.next());
		}

		return services.iterator();
    }
}
