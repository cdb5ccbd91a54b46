package com.lorvemex.core;

import com.lorvemex.core.factories.IFactoryContext;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.IServerContext;
import com.lorvemex.core.xml.IXMLBindContext;

/**
 * The module context contains instances of objects that would normally be part of a module's container.
 * The interface provides access to the container-equivalent objects.
 */
public interface IModuleContext
{
	/**
	 * This is used to access a containers factories in a vendor-agnostic way
	 * 
	 * @return  an application's container factory
	 */
	IFactoryContext getFactoryContext();

	/**
	 * This is used to set a containers factories in a vendor-agnostic way
	 * 
	 * @param  factoryContext an application's container factory to set
	 */
	void setFactoryContext(IFactoryContext factoryContext);
	
	/**
	 * This is used to access the container's XML binding context in a vendor-agnostic way
	 * 
	 * @return  an application's XML bind context
	 */
	IXMLBindContext getXmlBindContext();
	/**
	 * This is used to set the container's XML binding context in a vendor-agnostic way
	 * 
	 * @param xmlBindContext  container XML bind context to set
	 */
	void setXmlBindContext(IXMLBindContext xmlBindContext);

	/**
	 * This is used to access the container's server context in a vendor-agnostic way
	 * 
	 * @return  an application's server bind context
	 */
	IServerContext getServerContext();
	/**
	 * This is used to set the container's server context in a vendor-agnostic way
	 * 
	 * @param serverContext  container application's server context to set
	 */
	void setServerContext(IServerContext serverContext);

	/**
	 * This is used to access the container's resource reader context in a vendor-agnostic way
	 * 
	 * @return  an application's resource reader
	 */
	IResourceReader getResourceReader();
	/**
	 * This is used to set the container's resource reader in a vendor-agnostic way
	 * 
	 * @param resourceReader container application's resource reader to set
	 */
	void setResourceReader(IResourceReader resourceReader);

	/**
	 * Provide the application context of the module
	 * 
	 * @return  application context
	 */
	String getModuleDataContext();
	/**
	 * Set the application context of the module
	 * 
	 * @param moduleDataContext the application context to set
	 */
	void setModuleDataContext(String moduleDataContext);

	/**
	 * Gets a generic container-equivalent object
	 * 
	 * @param objectName the name of the container object
	 * @return the container object
	 */
	Object getContextObject(String objectName);
	
	/**
	 * Stores a generic container-equivalent object
	 * 
	 * @param objectName the name of the container object
	 * @param object the container object
	 */
	void putContextObject(String objectName, Object object);
}
