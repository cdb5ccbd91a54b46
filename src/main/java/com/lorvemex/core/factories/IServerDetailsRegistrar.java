package com.lorvemex.core.factories;

/**
 * Implementors of this interface will register servers to be mapped with a
 * ServerDetailsServerFactory.
 */
public interface IServerDetailsRegistrar {

    /**
     * Registers IServers using the provided factory.
     * 
     * @param factory
     *            Factory to register server with.
     */
    public void registerServers(IServerDetailsServerFactory factory);
}
