package com.lorvemex.core.factories;

import java.util.Collection;

/**
 * Holds factories of one kind in priority order; the single-argument registration leaves the
 * priority to the implementation.
 */
public interface IFactoryRegistry<T extends IFactory> {

    public void registerFactory(T factory);

    /**
     * Adds a factory to the registry with the given priority.
     * 
     * @param factory
     *            the factory to register.
     * @param priority
     *            the priority of the factory.
     */
    public void registerFactory(T factory, int priority);

    /**
     * Removes a factory from the registry.
     * 
     * @param factory
     *            the factory to unregister.
     * @return True if the set contained the specified element.
     */
    public boolean unregisterFactory(T factory);

    /**
     * Returns the prioritised list of factories.
     * 
     * @return the prioritised list of factories.
     */
    public Collection<T> getFactories();
}
