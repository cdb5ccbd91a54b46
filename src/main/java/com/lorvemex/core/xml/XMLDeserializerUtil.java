/*
 * Gives static access to IXMLDeserializerUtil implementations looked up in
 * XMLDeserializerFactoryRegistry, and returns null rather than throwing when none is known.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.factories.UnknownXMLDeserializerException;
import com.lorvemex.core.factories.XMLDeserializerFactoryRegistry;

public abstract class XMLDeserializerUtil 
	implements IXMLDeserializerUtil
{

	private static IXMLDeserializerUtil instance=null;

	public static IXMLDeserializerUtil getInstance() {
		// The default lookup (null type) is cached once it succeeds; while it fails, each call
		// asks the registry again.
		if( instance == null ) {
			try {
				instance = XMLDeserializerFactoryRegistry.getInstance().getXMLDeserializerUtil(null);
			}
			catch( UnknownXMLDeserializerException e ) {
				// no deserializer available, instance stays null
			}
		}
		return instance;
	}

	public static IXMLDeserializerUtil getInstance(IXMLDeserializerUtil.DeserializerType deserializerType) {
		try {
			// Typed lookups are not cached; each call asks the registry.
			return XMLDeserializerFactoryRegistry.getInstance().getXMLDeserializerUtil(deserializerType);
		}
		catch( UnknownXMLDeserializerException e ) {
			return null;
		}
	}

}
