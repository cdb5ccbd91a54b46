package com.lorvemex.core.events;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * An event describing an exception, including specific detail without compromising
 * security. The class name and the top level stack are maintained to help with general
 * identification, so any use should be accompanied by additional checks that further
 * information added does not expose too much detail.
 *
 */
public interface IExceptionEvent extends IEvent {

    /**
     * Only the class name, message and top of the stack trace are kept as properties, so the full
     * trace is not exposed.
     */
    public static final String PROPERTY_CLASSNAME = "className";
    public static final String PROPERTY_MESSAGE = "message";
    public static final String PROPERTY_STACK_TRACE_TOP = "stackTraceTop";
    public static final String PROPERTY_EXCEPTION_XML = "exceptionXml";

    /**
     * The exception object is held beside the string properties taken from it.
     */
    public Exception getException();

    public void setException(Exception ex);

    /**
     * The simple class name of the exception.
     *
     * @return the simple class name of the exception
     */
    public String getSimpleName();

    /**
     * The full class name of the exception.
     *
     * @return the full class name of the exception
     */
    public String getFullName();

    /**
     * A single class name setter serves both getSimpleName and getFullName.
     */
    public void setClassName(String className) throws PropertyValidationException;

    public String getMessage();

    public void setMessage(String message) throws PropertyValidationException;

    public String getStackTraceTop();

    /**
     * Values over the size limit are rejected here just as in the IEvent setters.
     */
    public void setStackTraceTop(String stackTraceTop) throws PropertyValidationException;

}
