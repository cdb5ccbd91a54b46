/*
 * Holds one list filter's name, class name, optional class loader and resolved class as a mutable
 * value object. The class starts null and is filled in through setFilterClass once a factory
 * resolves the class name; the loader stays null unless the three-argument constructor or
 * setClassLoader supplies one.
 */
package com.lorvemex.core.factories;

public class ListFilterDetails implements IListFilterDetails {

    /* The name of the filter. */
    private String filterName;

    /* The class name of the filter */
    private String filterClassName;

    /* The loaded filter class */
    private Class<?> filterClass;

    /* The class loader used to load the class. */
    private ClassLoader classLoader = null;

    /**
     * Leaves the class loader null, and that null is what gets passed on when the class is
     * resolved.
     */
    public ListFilterDetails(String filterName, String filterClassName){
        this.filterName = filterName;
        this.filterClassName = filterClassName;
    }
    
    public ListFilterDetails(String filterName, String filterClassName, ClassLoader classLoader){
        this.filterName = filterName;
        this.filterClassName = filterClassName;
        this.classLoader = classLoader;
    }

    @Override
    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public String getFilterClassName() {
        return filterClassName;
    }

    public void setFilterClassName(String filterClassName) {
        this.filterClassName = filterClassName;
    }

    /**
     * Null until setFilterClass is called, and ListFilterDetailsListFilterFactory sets it to null
     * when loading the class fails.
     */
    @Override
    public Class<?> getFilterClass() {
        return filterClass;
    }

    @Override
    public void setFilterClass(Class<?> filterClass) {
        this.filterClass = filterClass;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

}
