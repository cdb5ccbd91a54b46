package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLSerializer;
import com.lorvemex.core.xml.INamespaceMapping;
import com.lorvemex.core.xml.IXMLSerializerUtil;

import javax.xml.namespace.QName;

/**
 * Supplies XML serializers by entity name, default namespace mappings by name, and serializer
 * utilities by type.
 */
public interface IXMLSerializerFactory extends IFactory {

    /**
     * Get a serializer for an entity.
     * 
     * @param entityName
     *            the qualified name of the entity to be serialized.
     * @return the serializer.
     * @throws UnknownXMLSerializerException
     */
    public IXMLSerializer getXMLSerializerForEntity(final QName entityName)
            throws UnknownXMLSerializerException;

    /**
     * Looks up a default namespace mapping by its name string.
     */
    public INamespaceMapping getDefaultNamespaceByName(final String nsString);

    /**
     * Returns a XmlSerializerUtil. This can be used to serialize objects into
     * xml documents, and vice versa.
     * 
     * @param type
     *            the required type. (see IXMLSerializerUtil)
     * @return the serializer util.
     * @throws UnknownXMLSerializerException
     */
    public IXMLSerializerUtil getXMLSerializerUtil(
            IXMLSerializerUtil.SerializerType type)
            throws UnknownXMLSerializerException;

}
