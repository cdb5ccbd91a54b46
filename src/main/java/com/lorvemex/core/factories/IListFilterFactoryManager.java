/*
 * Exposes the list filter factory registry and the details-based list filter factory.
 */
package com.lorvemex.core.factories;

public interface IListFilterFactoryManager {

    public IListFilterFactoryRegistry getRegistry();

    public IListFilterDetailsListFilterFactory getDetailsFactory();

}
