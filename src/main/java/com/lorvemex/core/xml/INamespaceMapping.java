package com.lorvemex.core.xml;

/**
 * An interface for classes that map a namespace to a prefix.
 */
public interface INamespaceMapping {

    /**
     * Prefix half of a namespace-to-prefix pair.
     */
    public String getPrefix();

    public void setPrefix(String prefix);

    public String getURI();

    public void setURI(String uri);

}
