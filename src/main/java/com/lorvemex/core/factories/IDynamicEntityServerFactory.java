package com.lorvemex.core.factories;

import com.lorvemex.core.servers.IWorkingCopyDynamicEntityServerDetails;

import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Factory for managing Dynamic Entity servers. 
 */
public interface IDynamicEntityServerFactory extends IServerFactory {
    
    /**
     * Registers a dynamic entity server for immediate deployment.
     * 
     * @param server the server to register.
     */
    public void registerWorkingCopyServer(IWorkingCopyDynamicEntityServerDetails server);
    
    /**
     * Registers a set of dynamic entities to be deployed, creates working copy servers for the entities.
     * 
     * @param entities the set of entity qnames to deploy.
     */
    public void registerSchemaDeploySet(Set<QName> entities);

}
