package com.lorvemex.core.entities;

import java.util.Map;

/**
 * Defines a boolean switch that allows clients to configure an entity's XML namespacing
 * to be namespace prefix sensitive 
 */
public interface IXMLPrefixAware 
{
    /**
     * Get the namespace prefix map currently in use
     * 
     * @return The namespace prefix map currently in use
     */
    public Map<String, String> getPrefixMap();

    /**
     * Set the list of namespace prefix mappings to be used during serialization<br/><br/>
     * 
     * @param namespacePrefixMap
     *            The namespace prefix map to set
     */
    public void setPrefixMap( final Map<String, String> namespacePrefixMap );
}
