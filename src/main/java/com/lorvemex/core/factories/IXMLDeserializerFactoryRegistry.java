package com.lorvemex.core.factories;

/**
 * Registery for factories for creating IXMLDeserializers
 */
public interface IXMLDeserializerFactoryRegistry 
    extends IFactoryRegistry<IXMLDeserializerFactory>, IXMLDeserializerFactory {

}
