package com.lorvemex.core.services.factories;

import com.lorvemex.core.factories.IFactory;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.UnknownServiceException;

import java.util.Iterator;

/**
 * Extension to I Factory to allow the getting of services given
 * a service type.
 */
public interface IServiceFactory extends IFactory
{
	/**
	 * Get a service object given the Type name. The Type is a unique
	 * string defined in the service definition xml file
	 */
	public IService getServiceByType(String serviceType) throws UnknownServiceException, ServiceException;

	/**
	 * Get an iterator for all supported service types by this object
	 */
    public Iterator<String> getServiceTypesIterator();
}
