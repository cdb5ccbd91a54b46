package com.lorvemex.core.xml;

/**
 * The facade interface for classes that map namespaces to prefixes
 */
public interface INamespacePrefixMapper {

    /**
     * Used by JAXB to map URIs to prefixes.
     */
    public String getPreferredPrefix(
            String uri,
            String suggestion,
            boolean requirePrefix);

    /**
     * Return the pre-declared namespace URIs.
     */
    public String[] getPreDeclaredNamespaceUris();

    /**
     * Return the prefix mapper property.
     */
    public String getPrefixMapperProperty();

    /**
     * Add the provided namespace and prefix to the prefix
     * mapper.
     */
    public void addPrefixMapping(String prefix, String namespace);

    /**
     * Set the pre-declared namespaces.
     */
    public void setPredeclaredNamespaceUris(String[] preDeclaredUris);

}
