/*
 * Defines the exception that the data export code raises. It is an XMLException that JAXB marshals
 * by field as the dataExportException element of the core namespace.
 */
package com.lorvemex.core.data.exporter;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataExportException", namespace =  "http://www.lorvemex.com/core")
@XmlRootElement(name = "dataExportException", namespace = "http://www.lorvemex.com/core")
public class DataExportException extends XMLException {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "dataExportException";
    /**
     * Qualified name pairing ENTITY_NAME with the namespace used in the JAXB annotations, under
     * the prefix core.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Constructor
     */
    public DataExportException() {
        super("DataExport");
    }

    /**
     * Constructor
     *
     * @param message the detail message
     */
    public DataExportException(String message) {
        // Every message built this way is passed on with the fixed code UnknownEntity.
        super("UnknownEntity", message);
    }

    /**
     * Constructor
     *
     * @param message the detail message
     * @param cause the original exception that caused this exception
     */
    public DataExportException(String message, Throwable cause) {
        // Same fixed code as the message-only constructor, with the cause passed first to the
        // superclass.
        super(cause, "UnknownEntity", message);
    }
}
