package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLDeserializer;
import com.lorvemex.core.xml.IXMLDeserializerUtil;

import javax.xml.namespace.QName;

/**
 * Factory for creating IXMLDeserializers
 * 
 */
public interface IXMLDeserializerFactory extends IFactory {
    
    /**
     * Returns an XMLDeserializer for an entity.
     * @param entityName the name of the entity to deserialize.
     * @return the deserializer.
     * @throws UnknownXMLDeserializerException
     */
    public IXMLDeserializer getXMLDeserializerForEntity(QName entityName)
            throws UnknownXMLDeserializerException;
    
    /** 
     * Returns a XmlDeserializerUtil. 
     * This can be used to deserialize documents into an xml object, and vice versa.
     * 
     * @param type the required type. (see IXMLDeserializerUtil)
     * @return the deserializer util.
     * @throws UnknownXMLDeserializerException
     */
    public IXMLDeserializerUtil getXMLDeserializerUtil(IXMLDeserializerUtil.DeserializerType type)
                                         throws UnknownXMLDeserializerException;
}
