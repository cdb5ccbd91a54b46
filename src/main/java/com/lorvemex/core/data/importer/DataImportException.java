/*
 * Checked import failure carrying a short code string next to the message and optional cause,
 * bindable to XML through JAXB field access. The code is normally one of the constants below but
 * any string, including null, can be passed.
 */
package com.lorvemex.core.data.importer;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataImportException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = DataImportException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class DataImportException extends XMLException {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "dataImportException";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * JAXB needs a no-argument constructor; this one leaves the code at UNKNOWN.
     */
    public DataImportException() {
    	super("DataImport");
    }

    public static final String UNKNOWN = "Unknown";
    public static final String INVALID_DATA = "InvalidData";
    public static final String FAILED_TO_SAVE = "FailedToSave";
    public static final String DATABASE_LOCK = "DatabaseLock";
    public static final String UNSUPPORTED_DATA_TYPE = "UnsupportedDataType";
    public static final String FAILED_TO_READ_INPUT = "FailedToReadInput";
    public static final String FAILED_TO_TRANSFORM_INPUT = "FailedToTransformFile";

    /**
     * The UNKNOWN default only survives the no-argument constructor; the other two overwrite it
     * with whatever is passed.
     */
    private String code = UNKNOWN;

    public DataImportException(String code, String message) {
        super("DataImport", message);
        this.code = code;
    }

    public DataImportException(String code, String message, Throwable cause) {
        super(cause, "DataImport", message, null);
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

}
