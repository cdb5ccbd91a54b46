/*
 * Exception with a single no-argument constructor that always passes the same fixed string to
 * XMLException, so no instance carries a key or a description. The JAXB root element name and
 * ENTITY_QNAME are both built from ENTITY_NAME, which keeps the two in step.
 */
package com.lorvemex.core.database;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Thrown when an entity attempts to lock an already-locked entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LockedByUserException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = LockedByUserException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class LockedByUserException extends XMLException {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "lockedByUserException";
    /**
     * Namespace, local name and the prefix "core" match the values in the annotations above.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Constructor.
     * 
     */
    public LockedByUserException() {
        super("LockedByUser");
    }
}
