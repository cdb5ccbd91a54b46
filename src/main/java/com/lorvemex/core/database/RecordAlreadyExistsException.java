/*
 * Exception for an item that already exists, shaped like NoSuchRecordException but without a key.
 * Each of the five constructors puts the fixed string "AlreadyExists" first and forwards its other
 * arguments, in the same order, to the matching DatabaseException constructor.
 */
package com.lorvemex.core.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Thrown when an entity attempts to re-create an already existing entity.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecordAlreadyExistsException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = RecordAlreadyExistsException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class RecordAlreadyExistsException extends DatabaseException {

    public static final String ENTITY_NAME = "recordAlreadyExistsException";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public RecordAlreadyExistsException() {
        super("AlreadyExists");
    }

    /**
     * Constructor.
     * 
     * @param description
     */
    public RecordAlreadyExistsException(String description) {
        super("AlreadyExists", description);
    }

    /**
     * Constructor.
     * 
     * @param description
     * @param problemSQL
     */
    public RecordAlreadyExistsException(String description, String problemSQL) {
        // Two strings mean description then SQL; a single String binds to the description-only
        // constructor above.
        super("AlreadyExists", description, problemSQL);
    }

    /**
     * Constructor.
     * 
     * @param description
     * @param throwable
     */
    public RecordAlreadyExistsException(String description, Throwable throwable) {
        super("AlreadyExists", description, throwable);
    }

    /**
     * Constructor.
     * 
     * @param description
     * @param throwable
     * @param problemSQL
     */
    public RecordAlreadyExistsException(String description, Throwable throwable, String problemSQL) {
        // The fullest form: the cause sits between description and SQL, in the same order as the
        // superclass call.
        super("AlreadyExists", description, throwable, problemSQL);
    }

    @Override
    public QName getEntityQName() {
        // Returns this class's ENTITY_QNAME, built from the same ENTITY_NAME as the root element
        // annotation.
        return ENTITY_QNAME;
    }
}
