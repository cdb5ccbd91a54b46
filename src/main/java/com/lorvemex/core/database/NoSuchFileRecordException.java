package com.lorvemex.core.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Thrown when an entity requests or performs an operation on
 * a record that does not exist, and the entity is
 * in the file system but not in the database
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NoSuchFileRecordException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = NoSuchFileRecordException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class NoSuchFileRecordException extends NoSuchRecordException {

    /**
     * Must stay distinct from the parent's name so the two exceptions serialize as different XML
     * roots.
     */
    public static final String ENTITY_NAME = "noSuchFileRecordException";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when a null filename is passed; toString then omits the filename.
     */
    private String filename = null;

    /**
     * Constructor
     */
    public NoSuchFileRecordException(String filename) {
        // Uses the parent's no-argument constructor, so no key or description is recorded.
        super();
        this.filename = filename;
    }

    /**
     * Constructor.
     * 
     * @param description
     */
    public NoSuchFileRecordException(String description, String filename) {
        super(description);
        this.filename = filename;
    }

    /**
     * Constructor.
     * 
     * @param keyItem
     */
    public NoSuchFileRecordException(Object keyItem, String filename) {
        // The parent records keyItem.toString() as both the description and the key.
        super(keyItem);
        this.filename = filename;
    }

    /**
     * Declared as Object although the field is a String.
     */
    public Object getFilename() {
        return filename;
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
        // For example, a filename of a.xml appends " Filename:'a.xml'" to the parent text, which
        // may already contain a Key part.
        return super.toString() + (filename != null ? " Filename:'" + filename + "'" : "");
    }
}
