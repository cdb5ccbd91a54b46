/*
 * Exposes the server factory registry along with the details-based and dynamic entity server
 * factories.
 */
package com.lorvemex.core.factories;

public interface IServerFactoryManager {

    public IServerFactoryRegistry getRegistry();

    public IServerDetailsServerFactory getServerDetailsServerFactory();
    
    public IDynamicEntityServerFactory getDynamicEntityServerFactory();

}
