/*
 * Acts both as a registry of XML serializer factories and as an XML serializer factory itself.
 */
package com.lorvemex.core.factories;

public interface IXMLSerializerFactoryRegistry
    extends IFactoryRegistry<IXMLSerializerFactory>, IXMLSerializerFactory {

}
