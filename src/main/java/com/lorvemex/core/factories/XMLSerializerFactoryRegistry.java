package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLSerializer;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.xml.INamespaceMapping;
import com.lorvemex.core.xml.IXMLSerializerUtil;

import javax.xml.namespace.QName;

/**
 * This class is the registry for XMLSerializerFactories.
 * @see com.lorvemex.core.factories.XMLSerializerFactory
 */
public class XMLSerializerFactoryRegistry extends BaseFactoryRegistry<IXMLSerializerFactory> implements IXMLSerializerFactoryRegistry {
	
	/**
	 * Holds the one shared registry; it is created on the first call to getInstance and reused
	 * after that.
	 */
	private static IXMLSerializerFactoryRegistry factoryRegistry = null;
		
	/**
	 * Gets an instance of the XMLSerializerFactoryRegistry.
	 * @return an instance of the XMLSerializerFactoryRegistry.
	 */
	public static synchronized IXMLSerializerFactory getInstance() {
		// The check, the assignment and the filling are synchronized, so only one registry is built
		// and other threads wait until it is filled.
		if(factoryRegistry == null) {
			factoryRegistry = new XMLSerializerFactoryRegistry();
			
			// register XMLSerializerFactories found in the properties
			String[] serializerFactoriesClasses = PropertyRegistry.getXMLSerializerFactoryClasses("com.lorvemex.core.factories.XMLSerializerFactory");
			// The default factory is registered only when the properties name no factory classes;
			// once any are named, the default is left out unless it is listed.
			if (serializerFactoriesClasses.length == 0) {
				// no XMLSerializerFactories were found so register the default XMLSerializerFactory
				try {
					IXMLSerializerFactory factory = (IXMLSerializerFactory)ClassFactory.createInstance("com.lorvemex.core.factories.XMLSerializerFactory");
					factoryRegistry.registerFactory(factory);
				}
				catch (Exception e) {
					
					// ignore Exception as this just means the system wont be able to serialize
					Logger.getLogger(XMLDeserializerFactoryRegistry.class.getName()).log(Logger.LOG_ERROR, "Failed to create serializer factory class com.lorvemex.xml.XMLSerializerFactory", e);
				}
			}
			else {
				// register all the serializer factories
				for (int i = 0; i < serializerFactoriesClasses.length; i++) {
					try {
						// A class that fails to load or cast is logged and skipped, so the
						// remaining factories are still registered.
						IXMLSerializerFactory factory = (IXMLSerializerFactory)ClassFactory.createInstance(serializerFactoriesClasses[i]);
						factoryRegistry.registerFactory(factory);
					}
					catch (Exception e) {
						// ignore Exception as this just means the system wont be able to serialize
						Logger.getLogger(XMLDeserializerFactoryRegistry.class.getName()).log(Logger.LOG_ERROR, "Failed to create serializer factory class " + serializerFactoriesClasses[i], e);
					}
				}
			}
		}
		
		return factoryRegistry;
	}
	
	@Override
	public IXMLSerializer getXMLSerializerForEntity(QName entityQName) throws UnknownXMLSerializerException {
		IXMLSerializer serializer = null;
		
		// Factories are asked in the order they were registered, and the first one that returns a
		// non-null serializer wins.
		for (IXMLSerializerFactory factory : getFactories()) {
			if ((serializer = factory.getXMLSerializerForEntity(entityQName)) != null) {
				// serializer has been found
				break;
			}
		}

		if (serializer != null) {
			return serializer;
		}
		else {
			// Reached when no factory is registered or none knows the name.
			throw new UnknownXMLSerializerException("Failed to create serializer for name " + entityQName);
		}
	}

	@Override
	public INamespaceMapping getDefaultNamespaceByName(String entityName) {
		INamespaceMapping namespace = null;
		
		for (IXMLSerializerFactory factory : getFactories()) {
			// A null result means no factory knows the name; unlike the serializer lookups, this
			// one does not throw.
			if ((namespace = factory.getDefaultNamespaceByName(entityName)) != null) {
				// namespace has been found
				break;
			}
		}

		return namespace;
	}

	@Override
	public IXMLSerializerUtil getXMLSerializerUtil(IXMLSerializerUtil.SerializerType serializerType) throws UnknownXMLSerializerException {
		IXMLSerializerUtil serializerUtil = null;		
		for (IXMLSerializerFactory factory : getFactories()) {
			// Same first-non-null rule as getXMLSerializerForEntity.
			if ((serializerUtil = factory.getXMLSerializerUtil(serializerType)) != null) {
				// serializer util has been found
				break;
			}
		}

		if (serializerUtil != null) {
			return serializerUtil;
		}
		else {
			throw new UnknownXMLSerializerException("Failed to create serializer util for type " + serializerType);
		}
	}

}
