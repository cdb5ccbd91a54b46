package com.lorvemex.core.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Extensions to all annotation readers used by the framework.
 */
public interface ITransientAnnotationReader {

    /**
     * Gets the java property name for the field, method or class
     */
    public String getPropertyName();

    /**
     * Adds a transient class to the annotation reader.
     */
    public void addTransientClass(Class clazz);

    /**
     * Adds a transient field to the annotation reader.
     */
    public void addTransientField(Field field);

    /**
     * Adds a transient method to the annotation reader.
     */
    public void addTransientMethod(Method method);

}
