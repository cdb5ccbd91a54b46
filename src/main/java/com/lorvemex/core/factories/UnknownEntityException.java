package com.lorvemex.core.factories;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This exception is thrown when a central class has an issue with an entity or a
 * entityFactory.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnknownEntityException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "unknownEntityException", namespace = "http://www.lorvemex.com/core")
public class UnknownEntityException extends XMLException {

    private static final long serialVersionUID = 1L;

    /**
     * Element name used by the XmlRootElement annotation above; ENTITY_QNAME joins it with the
     * core namespace and the "core" prefix.
     */
    public static final String ENTITY_NAME = "unknownEntityException";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
                                                       UnknownEntityException.ENTITY_NAME,
                                                       "core");    

    
    public UnknownEntityException() {
        // "UnknownEntity" is the fixed first argument passed to XMLException by every constructor
        // in this class.
        super("UnknownEntity");
    }
    
    /**
     * Creates a new UnknownEntityException. This exception is thrown when a
     * central class has an issue with an entity.
     * 
     * @param message Message to throw.
     */
    public UnknownEntityException(final String message) {
        super("UnknownEntity", message);
    }
    
    /**
     * Creates a new UnknownEntityException. This exception is thrown when a
     * central class has an issue with an entity.
     *
     * @param message Message to throw.
     * @param t Cause.
     */
    public UnknownEntityException(final String message, final Throwable t) {
        // Cause first, then the fixed code and the message; the last argument is left null.
        super(t, "UnknownEntity", message, null);
    }
}
