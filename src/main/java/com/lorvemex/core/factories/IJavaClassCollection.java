package com.lorvemex.core.factories;

import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.Collections;
import java.util.List;

/**
 * IJavaClassCollections are factories types that return Java classes for the
 * list of filters they create.
 */
public interface IJavaClassCollection extends IJavaPackageCollection {

    /**
     * Returns a list of classes for use with UML generation.
     * 
     * @return List of classes.
     */
    public List<Class<?>> getClasses();
    
    /**
     * Class names as strings, alongside the Class objects returned by getClasses.
     */
    public List<String> getClassNames();
    
    public List<IJaxbClassInfo> getJaxbClassInfos();

    /**
     * 
     * Stub implementation of the IJavaClassCollection.
     * 
     */
    class Stub implements IJavaClassCollection {

        /**
         * Every method returns an empty immutable list, so callers can iterate over the result
         * without a null check.
         */
        @Override
        public List<Class<?>> getClasses() {
            return Collections.emptyList();
        }
        
        @Override
        public List<String> getClassNames() {
            return Collections.emptyList();
        }

        @Override
        public List<String> getPackageNames() {
            return Collections.emptyList();
        }

        @Override
        public List<IJaxbClassInfo> getJaxbClassInfos() {
            return Collections.emptyList();
        }
    }
}
