/*
 * Defines a DataExportException subtype for exports that exceed a size limit, marshalled by JAXB
 * as the dataExportSizeLimitExceededException element of the core namespace.
 */
package com.lorvemex.core.data.exporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataExportSizeLimitExceededException", namespace =  "http://www.lorvemex.com/core")
@XmlRootElement(name = "dataExportSizeLimitExceededException", namespace = "http://www.lorvemex.com/core")
public class DataExportSizeLimitExceededException extends DataExportException {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "dataExportSizeLimitExceededException";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Constructor
     */
    public DataExportSizeLimitExceededException() {
        // This text goes to the message constructor of DataExportException. The result is code
        // UnknownEntity with message DataExportSizeLimitExceeded, unlike the parent's no-argument
        // constructor, which uses code DataExport.
        super("DataExportSizeLimitExceeded");
    }

    /**
     * Constructor
     *
     * @param message the detail message
     */
    public DataExportSizeLimitExceededException(String message) {
        super(message);
    }

    /**
     * Constructor
     *
     * @param message the detail message
     * @param cause the original exception that caused this exception
     */
    public DataExportSizeLimitExceededException(String message, Throwable cause) {
        // Both arguments pass unchanged to the parent, which adds the fixed code UnknownEntity.
        super(message, cause);
    }
}
