/*
 * Builds one shared registry of XML deserializer factories and answers deserializer requests by
 * asking each factory in turn. The first call creates the registry and loads the factory classes
 * named in the property registry. If none are named, it loads a single default factory. Lookups
 * return the first non-null result from the factories, in registration order, and throw when none
 * has one.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLDeserializer;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.xml.IXMLDeserializerUtil;

import javax.xml.namespace.QName;

/**
 * Registry for xml deserializer factories configured in the property registry
 *
 */
public class XMLDeserializerFactoryRegistry
	extends BaseFactoryRegistry<IXMLDeserializerFactory>
	implements IXMLDeserializerFactoryRegistry
{
	/**
	 * Stays null until the first getInstance call. After that, every call returns this same
	 * object.
	 */
	private static IXMLDeserializerFactoryRegistry factoryRegistry = null;

	/**
	 * Get the singleton deserializer factory registry
	 * @return The singleton deserializer factory registry
	 */
	public static synchronized IXMLDeserializerFactory getInstance()
	{
		// Synchronized lazy creation; the registry is assigned before factories are added, but
		// other threads wait until registration is complete.
		if (factoryRegistry == null)
		{
			factoryRegistry = new XMLDeserializerFactoryRegistry();
			// The property registry supplies the configured factory class names; the same default
			// class name is loaded below when it lists none.
			String[] deserializerFactoriesClasses = PropertyRegistry.getXMLDeserializerFactoryClasses("com.lorvemex.core.factories.XMLDeserializerFactory");
			// With an empty list, only the default factory class is created. If that fails, the
			// failure is logged and the registry stays empty, so every later lookup throws.
			if (deserializerFactoriesClasses.length == 0)
			{
				try
				{
					IXMLDeserializerFactory factory = (IXMLDeserializerFactory)ClassFactory.createInstance("com.lorvemex.core.factories.XMLDeserializerFactory");
					factoryRegistry.registerFactory(factory);
				}
				catch (Exception e)
				{
					Logger.getLogger(XMLDeserializerFactoryRegistry.class.getName()).log(Logger.LOG_ERROR,"Failed to create deserializer factory class com.lorvemex.xml.XMLDeserializerFactory", e);
				}
			}
			else
			{
				// Each class is created and registered on its own, so one bad class name is logged
				// and skipped without stopping the rest.
				for (int i=0; i < deserializerFactoriesClasses.length; i++)
				{
					try
					{
						IXMLDeserializerFactory factory = (IXMLDeserializerFactory)ClassFactory.createInstance(deserializerFactoriesClasses[i]);
						factoryRegistry.registerFactory(factory);
					}
					catch (Exception e)
					{
						Logger.getLogger(XMLDeserializerFactoryRegistry.class.getName()).log(Logger.LOG_ERROR,"Failed to create deserializer factory class " + deserializerFactoriesClasses[i], e);
					}
				}
			}
		}
		return factoryRegistry;
	}

	/**
	 * @see com.lorvemex.core.factories.IXMLDeserializerFactory#getXMLDeserializerForEntity(javax.xml.namespace.QName)
	 */
	@Override
	public IXMLDeserializer getXMLDeserializerForEntity(QName entityQName) throws UnknownXMLDeserializerException
	{
		IXMLDeserializer deserializer = null;
		// Unlike list filter creation, an exception from a factory here is not caught; it ends the
		// search and reaches the caller.
		for (IXMLDeserializerFactory factory : this.getFactories())
		{
			deserializer = factory.getXMLDeserializerForEntity(entityQName);
			if (deserializer != null)
			{
				return deserializer;
			}
		}
		// Thrown when the registry has no factories or every factory returned null for this entity
		// name.
		throw new UnknownXMLDeserializerException("Failed to create deserializer for name " + entityQName);
	}

	/**
	 * @see com.lorvemex.core.factories.IXMLDeserializerFactory#getXMLDeserializerUtil(IXMLDeserializerUtil.DeserializerType)
	 */
	@Override
	public IXMLDeserializerUtil getXMLDeserializerUtil(IXMLDeserializerUtil.DeserializerType deserializerType) throws UnknownXMLDeserializerException
	{
		IXMLDeserializerUtil deserializerUtil = null;
		// Same search order as the entity lookup above: the first factory to return a non-null
		// utility for this type wins.
		for (IXMLDeserializerFactory factory : this.getFactories())
		{
			deserializerUtil = factory.getXMLDeserializerUtil(deserializerType);
			if (deserializerUtil != null)
			{
				return deserializerUtil;
			}
		}
		throw new UnknownXMLDeserializerException("Failed to create deserializer util for type " + deserializerType);
	}

}
