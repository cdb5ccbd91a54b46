package com.lorvemex.core.xml;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**
 * Convenience class to provide all namespaces as constants. The namespace operations are
 * delegated to a configurable IXMLNamespaces implementation.
 */
public class XMLNamespaces implements IXMLNamespaceConstants
{
    private static Logger logger = Logger.getLogger(XMLNamespaces.class.getName());
    public static final String XML_NAMESPACES_FACTORY_PROPERTY_NAME = "XMLNamespaces";
    public static final String XML_NAMESPACES_FACTORY_FULL_PROPERTY_NAME = "XMLNamespaces.ClassName";

 
    /**
     * Holds the delegate once it has been created from configuration; it stays null until the
     * property registry has been loaded.
     */
    private static IXMLNamespaces delegate = null;
    /**
     * Returns the cached delegate if there is one. Before the configuration is loaded, each call
     * returns a new XMLNamespacesImpl that is not cached. After loading, the class named by the
     * "XMLNamespaces" factory property is created once, and XMLNamespacesImpl is used if that
     * fails.
     */
    private static IXMLNamespaces getDelegate() 
    {
        if(delegate!=null)
            return delegate;
        
        if(!PropertyRegistry.isConfigLoaded())
        {
            // the default delegate is not cached, so a later call can still pick up the configured class
            logger.log(Logger.LOG_DEBUG, "The propert registery has not loaded yet. Returned the default delegate " + XMLNamespacesImpl.class.getName());
            return new XMLNamespacesImpl();
        }

        String className =
            PropertyRegistry.getFactoryClass(XML_NAMESPACES_FACTORY_PROPERTY_NAME,
                                             XMLNamespacesImpl.class.getName());
        try
        {
            // Only these three checked exceptions are caught here. If the created object is not an
            // IXMLNamespaces, the ClassCastException propagates and delegate stays null.
            delegate = (IXMLNamespaces) ClassFactory.createInstance(className);
        }
        catch (InstantiationException | IllegalAccessException | ClassNotFoundException  e)
        {
            logger.log(Logger.LOG_ERROR, 
                       "XMLNamespacesFactory.getInstance() failed to dynamically create the factory for class " + className +
                        ".The default implementation " + XMLNamespacesImpl.class.getName() + " has been created instead.", e);
            // The fallback is cached as well, so a class that cannot be created is only tried and
            // logged once.
            delegate = new XMLNamespacesImpl();
        }
        return delegate;
    }

    /**
     * Return the QName for the given short name.
     * 
     * @param shortName
     * @return QName 
     */
    public static QName getQNameFromShortName(String shortName)
    {
        return getDelegate().getQNameFromShortName(shortName);
    }

    
    /**
     * Return the preferred prefix for the given namespace.
     * 
     * @param namespaceUri
     * @param suggestion
     * @param requirePrefix
     * @return String
     */
    public static String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix)
    {
        return getDelegate().getPreferredPrefix(namespaceUri, suggestion, requirePrefix);
    }
    
    /**
     * Return the namespaces as a javax.xml.namespace.NamespaceContext, mapping between
     * prefixes and namespace URIs.
     * 
     * @return NamespaceContext
     */
    public static NamespaceContext getAsNamespaceContext()
    {
        return getDelegate().getAsNamespaceContext();
    }

    /*
     * The following methods provide access to the maps held by the delegate.
     */
    public static Map<String, String> getNamespaceMap()
    {
        return getDelegate().getNamespaceMap();
    }

    public static Map<String, String> getNamespaceRemap()
    {
        return getDelegate().getNamespaceRemap();
    }
    
    /**
     * @param namespace
     * @return the remap target namespace for the given namespace
     */
    public static String getRemapTargetNamespace(String namespace)
    {
        return getDelegate().getRemapTargetNamespace(namespace);
    }
    
    /**
     * @param qname
     * @return the remapped name
     */
    public static QName getRemappedName(QName qname)
    {
        return getDelegate().getRemappedName(qname);
    }
    
    public static QName getRemappedServerName(QName serverName)
    {
        return getDelegate().getRemappedServerName(serverName);
    }
    
    /**
     * @param remapTargetName
     * @return the source name the given target name was remapped from
     */
    public static QName getRemapSourceName(QName remapTargetName)
    {
        return getDelegate().getRemapSourceName(remapTargetName);
    }
    
    public static Map<String,String> getEntityNameRemapReverse(){
        return getDelegate().getEntityNameRemapReverse();
    }

    public static Map<String,String> getEntityNameRemap()
    {
        return getDelegate().getEntityNameRemap();
    }
    
    /**
     * This is a convenient instance of NamespaceContext, automatically wrapping
     * all the NSURI_ constants of this class
     */
    public static class NamespaceContextWrapper implements NamespaceContext
    {
        private Map<String, String> map;

        /**
         * Reads every public field whose name starts with "NSURI_", including the ones inherited
         * from IXMLNamespaceConstants. Each URI is mapped under the prefix the delegate prefers
         * for it. URIs with no preferred prefix are skipped. If two URIs share a prefix, the later
         * one overwrites the earlier.
         */
        NamespaceContextWrapper()
        {
            map = new HashMap<>();
            try
            {
                Class<?> clazz = XMLNamespaces.class;
                for (Field field : clazz.getFields())
                {
                    if (field.getName().startsWith("NSURI_"))
                    {
                        // This assumes every NSURI_ field is a static String. Any failure stops
                        // the loop, and the map keeps only the entries added before that point.
                        String uri = (String) field.get(null);
                        String prefix = XMLNamespaces.getPreferredPrefix(uri, null, false);
                        if (prefix != null)
                            map.put(prefix, uri);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        public Map<String, String> getNamespaces()
        {
            // Callers get a read-only view. Because it is a view of the live map, it is not a
            // snapshot.
            return Collections.unmodifiableMap(map);
        }

        public String getNamespaceURI(String prefix)
        {
            return map.get(prefix);
        }

        /**
         * This is a linear scan. If several prefixes map to the same URI, the one returned depends
         * on HashMap iteration order. A URI with no prefix returns null.
         */
        public String getPrefix(String namespaceURI)
        {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                if (entry.getValue().equals(namespaceURI))
                    return entry.getKey();
            }
            return null;
        }

        /**
         * The namespaceURI argument is ignored, and every known prefix is returned.
         */
        public Iterator<String> getPrefixes(String namespaceURI)
        {
            return map.keySet().iterator();
        }
    }

}
