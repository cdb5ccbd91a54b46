package com.lorvemex.core.factories;

import com.lorvemex.core.entities.IXMLDeserializer;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.xml.CompoundDeserializerUtil;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.NameSpaceFilterXMLDeserializerUtil;

import javax.xml.namespace.QName;

/**
 * The default factory for creating IXMLDeserializers, registered by the
 * XMLDeserializerFactoryRegistry when the properties name no other factory. The deserializer of an
 * entity is the class named after the entity's class with the suffix "XMLDeserializer".
 */
public class XMLDeserializerFactory implements IXMLDeserializerFactory {

    /**
     * Created lazily under this instance's lock, then shared by every caller of this factory.
     */
    private IXMLDeserializerUtil standardUtil = null;

    private IXMLDeserializerUtil namespaceFilterUtil = null;

    @Override
    public IXMLDeserializer getXMLDeserializerForEntity(QName entityName) throws UnknownXMLDeserializerException {
        try {
            // ClassNotFoundException means no class by that name and gives null, so a registry can
            // ask the next factory. Other failures are wrapped, including an unknown entity or a
            // class that is not an IXMLDeserializer.
            return (IXMLDeserializer) ClassFactory.createInstance(
                    EntityFactory.getInstance().getEntityClassName(entityName) + "XMLDeserializer");
        }
        catch (ClassNotFoundException e) {
            // this factory has no deserializer for the entity
            return null;
        }
        catch (Exception e) {
            throw new UnknownXMLDeserializerException("Failed to create deserializer for name " + entityName + ": " + e);
        }
    }

    /**
     * NAMESPACE_FILTER_DESERIALIZER gives the namespace filtering util; any other type (or null)
     * the compound deserializer util.
     */
    @Override
    public synchronized IXMLDeserializerUtil getXMLDeserializerUtil(IXMLDeserializerUtil.DeserializerType type) throws UnknownXMLDeserializerException {
        if (type == IXMLDeserializerUtil.DeserializerType.NAMESPACE_FILTER_DESERIALIZER) {
            if (namespaceFilterUtil == null) {
                namespaceFilterUtil = new NameSpaceFilterXMLDeserializerUtil();
            }
            return namespaceFilterUtil;
        }
        if (standardUtil == null) {
            standardUtil = new CompoundDeserializerUtil();
        }
        return standardUtil;
    }
}
