package com.lorvemex.core.factories;

/**
 * Names a filter and says how its class is found: either by class name, optionally through the
 * given class loader, or by supplying the class directly.
 */
public interface IListFilterDetails {

    /**
     * Returns the name of the filter.
     * 
     * @return Name of the filter.
     */
    public String getFilterName();

    /**
     * Sets the name of the filter.
     * 
     * @param filterName
     *            Name of the filter.
     */
    public void setFilterName(String filterName);

    /**
     * Returns the extension class name for the filter. This could be null if no
     * mapping is provided.
     * 
     * @return the extension class name for the filter.
     */
    public String getFilterClassName();

    /**
     * Sets the extension class name for the filter.
     * 
     * @param filterClassName
     *            the extension class name for the filter.
     */
    public void setFilterClassName(String filterClassName);

    /**
     * Returns the filter class directly, if one is provided.
     * 
     * @return Filter class.
     */
    public Class<?> getFilterClass();

    /**
     * Sets the filter class directly.
     * 
     * @param filterClass
     *            Filter class.
     */
    public void setFilterClass(Class<?> filterClass);
    
    /**
     * Sets the classLoader to be used when resolving the filter class.
     * 
     * @param classLoader
     */
    public void setClassLoader(ClassLoader classLoader);
    
    /**
     * Returns the classLoader to be used when resolving the filter class. Returns null if the filter is going to be loaded by the default classloader.
     * 
     * @return ClassLoader of the filter.
     */
    public ClassLoader getClassLoader();
}
