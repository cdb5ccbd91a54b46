package com.lorvemex.core.factories;

import com.lorvemex.core.listFilters.IListFilter;

import java.util.List;

/**
 *  ListFilterFactory generates list filters based on a filters type.
 */
public interface IListFilterFactory extends IFactory, IJavaClassCollection {

    /**
     * Creates a list filter for a given filter type.
     * 
     * @param filterType
     *            Type of list filter.
     * @return Instance of required list filter.
     * @throws UnknownListFilterException
     *             If the requested filter is unknown.
     */
    public IListFilter createListFilter(final String filterType)
        throws UnknownListFilterException;
    
    /**
     * Returns a list of all the available filter class types.
     * 
     * @return List of the available filter class types.
     */
    public List<String> getFilterNames();
    
    /**
     * Gets the filter class that is registered to the given name.
     * 
     * @param filterType
     *            the name of the filter
     * @return the class that the filter name maps to
     * @throws UnknownListFilterException
     *             
     */
    public Class<?> getListFilterClass(final String filterType) throws UnknownListFilterException;
}
