package com.lorvemex.core.xml;

import com.lorvemex.core.utilities.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Binding context that registers a namespace prefix mapper and keeps namespace prefixes
 * per javaBindings object.
 *
 */
public class XMLBindContextWithPrefixMap extends XMLBindContext {
    /**
     * Logger instance
     */
    private static Logger logger = Logger.getLogger(XMLBindContextWithPrefixMap.class);

    /**
     * This is <code>Map</code> object that contains namespace prefixes for different javaBindings objects.
     */
    private Map<Object, Map<String, String>> prefixMap = new HashMap<Object, Map<String, String>>();

    /**
     * Constructs <code>XMLBindContextWithPrefixMap</code> object (no-arg constructor).
     */
    public XMLBindContextWithPrefixMap() {
        // Passes null so the one-argument constructor falls back to the context from
        // JAXBContextCache.
        this((JAXBContext) null);
    }

    /**
     * Constructs <code>XMLBindContextWithPrefixMap</code> object for specified <code>jaxbContext</code> object.
     *
     * @param jaxbContext JAXB context object that shall be used in marshalling/unmarshalling
     */
    public XMLBindContextWithPrefixMap(JAXBContext jaxbContext) {
        // Every instance pretty-prints its output, whether or not the prefix mapper below can be
        // created.
        getMarshallingProperties().put(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        try {
            INamespacePrefixMapper namespaceMapper = JAXBContextFactory.getInstance().createPrefixMapper();
            // The mapper is stored under the property name it reports itself, so marshalling picks
            // it up under whatever key the JAXB implementation expects.
            super.getMarshallingProperties().put(namespaceMapper.getPrefixMapperProperty(), namespaceMapper);
            if (jaxbContext == null) {
                // The cached context is only looked up inside the try, so a JAXBException from the
                // prefix mapper skips it and a null argument stays null.
                jaxbContext = JAXBContextCache.getContext();
            }
        } catch (JAXBException e) {
            // The failure is logged and not rethrown, so construction always completes even
            // without a usable context or prefix mapper.
            logger.logWithStackTrace(Logger.LOG_ERROR, e.getMessage());
        }
        setJaxbContext(jaxbContext);
    }

    /**
     * Returns map with namespace prefixes.
     *
     * @return map with namespace prefixes.
     */
    public Map<Object, Map<String, String>> getPrefixMap() {
        // setPrefixMap may have stored null, so this getter recreates an empty map.
        if (prefixMap == null) {
            prefixMap = new HashMap<Object, Map<String, String>>();
        }
        return prefixMap;
    }

    /**
     * Sets map with namespace prefixes.
     *
     * @param prefixMap This is map with namespace prefixes.
     */
    public void setPrefixMap(Map<Object, Map<String, String>> prefixMap) {
        this.prefixMap = prefixMap;
    }

    /**
     * This is utility method for attaching list of namespace prefixes for javaBinding object.
     *
     * @param jaxbObject javaBindings object for which to attach namespace prefixes.
     * @param prefixMap  list of namespace prefixes to be attached.
     */
    public void putPrefixMap(Object jaxbObject, Map<String, String> prefixMap) {
        // Unlike getPrefixMap(), this uses the field directly and throws NullPointerException
        // after setPrefixMap(null); a second put for the same object replaces its prefixes.
        this.prefixMap.put(jaxbObject, prefixMap);
    }

    /**
     * This is utility method for retrieving list of namespace prefixes for specified javaBindings object.
     *
     * @param jaxbObject javaBindings object for which to retrieve namespace prefixes.
     * @return list of namespace prefixes for specified javaBindings object.
     */
    public Map<String, String> getPrefixMap(Object jaxbObject) {
        // Returns null both when no prefixes were attached and when null was attached; keys are
        // matched by equals and hashCode.
        return prefixMap.get(jaxbObject);
    }
}
