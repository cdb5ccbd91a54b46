package com.lorvemex.core.xml;

import com.lorvemex.core.factories.UnknownXMLSerializerException;
import com.lorvemex.core.factories.XMLSerializerFactoryRegistry;

/**
 * Facade for the registered XML serializer utility.
 */
public abstract class XMLSerializerUtil implements IXMLSerializerUtil
{
    /**
     * This is a lazily resolved singleton. The check-then-set is not synchronized.
     */
    private static IXMLSerializerUtil instance = null;

    /**
     * Returns null if the registry knows no serializer util. Because the null is not cached, the
     * next call asks the registry again.
     */
    public static IXMLSerializerUtil getInstance()
    {
        if (instance == null)
        {
            // get the XmlSerializerUtil from the registry.
            try
            {
                instance = XMLSerializerFactoryRegistry.getInstance().getXMLSerializerUtil(null);
            }
            catch (UnknownXMLSerializerException e)
            {
                // instance stays null
            }
        }
        return instance;
    }
}
