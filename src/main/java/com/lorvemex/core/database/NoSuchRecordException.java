/*
 * Exception for a missing item. Each constructor passes the fixed string "ItemDoesNotExist" to
 * DatabaseException, and only the Object overload also keeps a key, which toString appends.
 */
package com.lorvemex.core.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Thrown when an entity requests or performs an operation on
 * an item that does not exist.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NoSuchRecordException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = NoSuchRecordException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class NoSuchRecordException extends DatabaseException {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "noSuchRecordException";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    private String key = null;

    /**
     * Constructor
     */
    public NoSuchRecordException() {
        super("ItemDoesNotExist");
    }

    /**
     * Constructor.
     * 
     * @param description
     */
    public NoSuchRecordException(String description) {
        // A String argument binds here rather than to the Object overload, so new
        // NoSuchRecordException("42") leaves the key null.
        super("ItemDoesNotExist", description);
    }

    /**
     * Constructor.
     * 
     * @param keyItem
     */
    public NoSuchRecordException(Object keyItem) {
        super("ItemDoesNotExist", keyItem != null ? keyItem.toString() : null);
        // The key is the argument's toString, so an Integer 42 becomes "42"; a null argument gives
        // a null key instead of a NullPointerException.
        this.key = keyItem != null ? keyItem.toString() : null;
    }

    /**
     * Returns the key.
     * 
     * @return String
     */
    public String getKey() {
        return key;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // With key "42" this gives the inherited text followed by " Key:'42'"; with no key nothing
        // is added.
        return super.toString() + (key != null ? " Key:'" + key + "'" : "");
    }
}
