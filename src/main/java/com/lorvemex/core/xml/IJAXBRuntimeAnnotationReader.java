package com.lorvemex.core.xml;

/**
 * Common extensions to all annotation readers used by the framework.
 */
public interface IJAXBRuntimeAnnotationReader {

    /**
     * Gets the java property name for the field, method or class
     */
    public String getPropertyName();

}
