package com.lorvemex.core.factories;

/**
 * Implementors of this interface will register ListFilters to be mapped
 * with a ListFilterDetailsListFilterFactory.
 */
public interface IListFilterDetailsRegistrar {

    /**
     * Registers ListDetails using the provided factory.
     * 
     * @param factory
     *            IListFilterDetailsListFilterFactory
     */
    public void registerListFilterDetails(
            IListFilterDetailsListFilterFactory factory);
}
