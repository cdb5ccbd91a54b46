package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLSerializer;
import com.lorvemex.core.xml.CompoundSerializerUtil;
import com.lorvemex.core.xml.INamespaceMapping;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.NamespaceMapping;
import com.lorvemex.core.utilities.ClassFactory;

import javax.xml.namespace.QName;

/**
 * The default XML serializer factory, registered by the XMLSerializerFactoryRegistry when the
 * properties name no other factory. The serializer of an entity is the class named after the
 * entity's class with the suffix "XMLSerializer" (for example Event and EventXMLSerializer).
 */
public class XMLSerializerFactory implements IXMLSerializerFactory {

    /**
     * getDefaultNamespaceByName looks names up in this namespace and maps it to the prefix "core".
     */
    private static final String CORE_NAMESPACE = "http://www.lorvemex.com/core";

    private IXMLSerializerUtil serializerUtil = null;

    @Override
    public IXMLSerializer getXMLSerializerForEntity(final QName entityName) throws UnknownXMLSerializerException {
        try {
            // ClassNotFoundException means no such class and gives null, so a registry tries the
            // next factory. Other failures are wrapped, such as an unknown entity or a class that
            // is not an IXMLSerializer.
            return (IXMLSerializer) ClassFactory.createInstance(
                    EntityFactory.getInstance().getEntityClassName(entityName) + "XMLSerializer");
        }
        catch (ClassNotFoundException e) {
            // this factory has no serializer for the entity
            return null;
        }
        catch (Exception e) {
            throw new UnknownXMLSerializerException("Failed to create serializer for name " + entityName + ": " + e);
        }
    }

    /**
     * Entities known in the core namespace map to the "core" prefix; other names have no default.
     */
    @Override
    public INamespaceMapping getDefaultNamespaceByName(final String nsString) {
        try {
            // This call is made only for its exception. The returned class name is unused; success
            // means the name exists in the core namespace.
            EntityFactory.getInstance().getEntityClassName(nsString, CORE_NAMESPACE);
            return new NamespaceMapping("core", CORE_NAMESPACE);
        }
        catch (UnknownEntityException e) {
            return null;
        }
    }

    /**
     * The only serializer type (also asked for as null) is the compound serializer util.
     */
    @Override
    public synchronized IXMLSerializerUtil getXMLSerializerUtil(IXMLSerializerUtil.SerializerType type) throws UnknownXMLSerializerException {
        if (serializerUtil == null) {
            // Created once under this instance's lock and shared by later callers, whatever type
            // is asked for.
            serializerUtil = new CompoundSerializerUtil();
        }
        return serializerUtil;
    }
}
