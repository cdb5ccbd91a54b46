package com.lorvemex.core.schema.gen.entities;

import com.lorvemex.core.entities.IEntity;

import java.util.Collection;
import java.util.Set;

/**
 * Hold the complete schema generation information. As the application runs,
 * account will be taken of each namespace and entity used.
 */
public interface ISchemaGenInfo extends IEntity {
    
    /**
     * add namespaceInfo
     * 
     * @param namespaceInfo
     *            namespaceInfo object to add
     */
    public void addNamespaceInfo(INamespaceInfo namespaceInfo);
    
    /**
     * remove namespaceInfo
     * 
     * @param namespaceInfo
     *            namespaceInfo object to remove
     */
    public void removeNamespaceInfo(INamespaceInfo namespaceInfo);
    
    /**
     * Remove a collection of namespaceInfos
     * 
     * @param namespaceInfos
     *            a collection of namespaceInfo objects
     */
    public void removeNamespaceInfos(Collection<INamespaceInfo> namespaceInfos);
    
    /**
     * Get the collection of all namespace infos
     * 
     * @return a set of namespaceInfo objects
     */
    public Set<INamespaceInfo> getNamespaceInfos();
}
