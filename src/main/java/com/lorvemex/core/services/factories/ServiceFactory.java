/*
 * Supplies services by type name: this factory itself creates only DemoService, while getInstance
 * builds one shared ServiceFactoryRegistry holding the factory classes named by PropertyRegistry.
 * That registry asks each factory in turn and returns the first non-null service.
 */
package com.lorvemex.core.services.factories;

import com.lorvemex.core.factories.IFactoryRegistry;
import com.lorvemex.core.services.DemoService;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.Iterator;
import java.util.Vector;

/**
 * Abstract factory to create service objects
 */
public class ServiceFactory implements IServiceFactory
{
	private static Logger logger = Logger.getLogger(ServiceFactory.class.getName());

	private static Vector<String> services = new Vector<String>();

	static
	{
		services.add("DemoService");
	}

	/**
	 * Typed as IServiceFactory for callers; cast to IFactoryRegistry only while registering.
	 */
	private static IServiceFactory factoryRegistry = null;

	public IService getServiceByType(String serviceType) throws ServiceException
	{
		if(serviceType.equals("DemoService"))
		{
			return new DemoService();
		}
		// Returning null rather than throwing lets ServiceFactoryRegistry fall through to the next
		// registered factory.
		return null;
	}

	public Iterator<String> getServiceTypesIterator()
	{
		return services.iterator();
	}

	public static synchronized IServiceFactory getInstance()
	{
		// Built lazily under the class lock, so concurrent first calls wait for one filled
		// registry.
		if(factoryRegistry == null)
		{
			factoryRegistry = new ServiceFactoryRegistry();
			String[] serviceFactoriesClasses = PropertyRegistry.getServiceFactoryClasses(ServiceFactory.class.getName());
			for(int i=0; i < serviceFactoriesClasses.length; i++)
			{
				try
				{
					IServiceFactory factory = (IServiceFactory) ClassFactory.createInstance(serviceFactoriesClasses[i]);
					((IFactoryRegistry) factoryRegistry).registerFactory(factory);
				}
				catch(Exception e)
				{
					// A class that cannot be created or cast is logged and skipped, so the
					// remaining factories still register.
					logger.log(Logger.LOG_ERROR, "Failed to create service factory class " + serviceFactoriesClasses[i], e);
				}
			}
		}
		return factoryRegistry;
	}
}
