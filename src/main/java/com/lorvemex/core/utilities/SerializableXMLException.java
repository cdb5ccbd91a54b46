package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.ws.WebFault;

/**
 * Class to wrap XML exceptions in a way that will serialize correctly into WSDL...
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "SerializableXMLException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "serializableXmlException", namespace = "http://www.lorvemex.com/core")
@WebFault(name = "serializableXmlException", targetNamespace = "http://www.lorvemex.com/core")
public class SerializableXMLException implements IXMLSerializable, IException {

    /**
     * Not a Throwable. Under XmlAccessType.NONE only the three annotated fields are bound, so no
     * cause or stack trace is written to XML.
     */
    private static final long serialVersionUID = 1L;

    /** Constants. */
    public static final String ERROR_CODE_PROPERTY = "errorCode"; //$NON-NLS-1$
    public static final String DESCRIPTION_PROPERTY = "description"; //$NON-NLS-1$
    public static final String ERROR_DATA_PROPERTY = "errorData"; //$NON-NLS-1$
    public static final String ENTITY_NAME = "serializableXmlException"; //$NON-NLS-1$

    /** Properties. */
    @XmlElement(name = ERROR_CODE_PROPERTY)
    private String errorCode = null;
    /**
     * These element names equal XMLException's field-derived names, so both types write the same
     * child elements.
     */
    @XmlElement(name = ERROR_DATA_PROPERTY)
    private String errorData = null;
    @XmlElement(name = DESCRIPTION_PROPERTY)
    private String description = null;

    /** Empty Constructor (for use by JAXB). */
    public SerializableXMLException() {         
    }

    /** Constructor */
    public SerializableXMLException(XMLException e) {
        // Copies through getters, so a null code or data in e arrives here as an empty string. A
        // missing description falls back to e's Throwable message.
        description = e.getDescription();
        errorCode = e.getErrorCode();
        errorData = e.getErrorData();
    }


    @Override
    public String toString() {
        // super is Object here, so the prefix is the class name and hash code. A null code prints
        // as ErrorCode:'null'. Data is left out only when null, so a copy of an XMLException
        // without data shows ErrorData:''.
        return super.toString()
        + " ErrorCode:'" + errorCode + "'"  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        + (errorData != null ? " ErrorData:'" + errorData + "'" : ""); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Sets the error code for this exception.
     *
     * @param errorCode the new error code
     * @throws PropertyValidationException
     */
    @Override
    public void setErrorCode(String errorCode) throws PropertyValidationException {
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code for this exception.
     *
     * @return String - the errorCode
     */
    @Override
    public String getErrorCode() {
        // Null is reported as an empty string. The field itself stays null, and toString shows
        // that.
        return errorCode == null ? "" : errorCode;
    }
    
    /**
     * @see {@link XMLException#setErrorData(String)}
     */
    @Override
    public void setErrorData(String errorData) throws PropertyValidationException {
        this.errorData = errorData;
    }

    /**
     * @see {@link XMLException#getErrorData()}
     */
    @Override
    public String getErrorData() {
        return errorData == null ? "" : errorData;
    }
    
    /**
     * Sets the exception's description.
     * <p>
     * Exception description is a longer, possibly user-readable string describing the error.
     * 
     * @param message the exception's description.
     * @throws PropertyValidationException if the description is too long, or any other validation error occurs.
     */
    @Override
    public void setMessage(String message) throws PropertyValidationException {
        // Stores the value as the description. Nothing here rejects or checks it.
        description = message;
    }

    /**
     * Returns the description for this exception.
     *
     * @return String - the descrption.
     */
    @Override
    public String getMessage() {
        // There is no Throwable message to fall back on, so an unset description gives null.
        if (description != null) {
            return description;
        }
        return null;
    }

    /**
     * Returns the exception description.
     * <p>
     * Exception description is a longer, possibly user-readable string describing the error.
     * 
     * @return the exception's description.
     */
    public String getDescription() {
        return getMessage();
    }

    /**
     * Sets the exception description.
     * <p>
     * Exception description is a longer, possibly user-readable string describing the error.
     * 
     * @param description The exception's description to set
     * @throws PropertyValidationException if the description is too long, or any other validation error occurs.
     */
    public void setDescription(String description) throws PropertyValidationException {
        setMessage(description);
    }
}
