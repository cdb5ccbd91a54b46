package com.lorvemex.core.schema.gen.entities;

import com.lorvemex.core.entities.IEntity;

import java.util.Collection;
import java.util.Set;

/**
 * Represents a namespace. As a schema is generated throughout the application,
 * this class holds the information about a namespace.
 */
public interface INamespaceInfo extends IEntity {
    
    /**
     * Namespace for this namespaceInfo
     * 
     * @return the namespace for this namespaceInfo
     */
    public String getNamespace();
    
    /**
     * Set the namespace for this namespaceInfo
     * 
     * @param namespace
     *            namespace (URI) of namespace info
     */
    public void setNamespace(String namespace);
    
    /**
     * Get the prefix for this namespaceInfo
     * 
     * @return prefix for this namespace
     */
    public String getPrefix();
    
    /**
     * Set the prefix for this namespaceInfo
     * 
     * @param prefix
     *            prefix for namespace
     */
    public void setPrefix(String prefix);
    
    /**
     * Add an {@link IEntityInfo} to this namespaceInfo
     * 
     * @param entityInfo
     *            entityInfo to add to this namespaceInfo
     */
    public void addEntityInfo(IEntityInfo entityInfo);
    
    /**
     * Removes an {@link IEntityInfo} from this namespaceInfo
     * 
     * @param entityInfo
     *            entity info to remove from this namespaceInfo
     */
    public void removeEntityInfo(IEntityInfo entityInfo);
    
    /**
     * Removes a collection of {@link IEntityInfo}s from this namespaceInfo
     * 
     * @param entityInfos
     *            collection of entityInfos to remove
     */
    public void removeEntityInfos(Collection<IEntityInfo> entityInfos);
    
    /**
     * Returns the collection of entity infos associated with this namespace
     * info.
     * 
     * @return the collection of entity infos
     */
    public Set<IEntityInfo> getEntityInfos();
}
