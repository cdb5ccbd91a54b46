package com.lorvemex.core.factories;

import java.util.List;

/**
 * IPackageCollections are factories types that return java packages for the
 * list of filters they create.
 */
public interface IJavaPackageCollection {

    /**
     * Returns a list of packages for use with UML generation.
     * 
     * @return List of packages.
     */
    public List<String> getPackageNames();

}
