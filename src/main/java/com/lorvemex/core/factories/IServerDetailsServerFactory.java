package com.lorvemex.core.factories;

import com.lorvemex.core.servers.IServerDetails;

import javax.xml.namespace.QName;

/**
 * Server factory that is filled by direct registration of server names, class names or details
 * objects.
 */
public interface IServerDetailsServerFactory extends IServerFactory {

    /**
     * Register a server for direct mapping.
     * 
     * @param serverName
     *            Server name.
     * @param className
     *            Server class.
     */
    public void registerServer(final QName serverName, final String className);
    
    /**
     * Register a server for direct mapping.
     * 
     * @param serverName
     *            Server name.
     * @param className
     *            Server class.
     * @param classloader
     *            Classloader to resolve class with.
     */
    public void registerServer(final QName serverName, final String className, final ClassLoader classloader);
    
    /**
     * Register a server for direct mapping.
     * 
     * @param server Server details object.
     */
    public void registerServer(IServerDetails server);

}
