package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Generic Exception which can be understood as an XML entity.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "XMLException", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "xmlException", namespace = "http://www.lorvemex.com/core")
public class XMLException extends Exception implements IXMLSerializable, IException {

    /**
     * Under XmlAccessType.NONE only the annotated members are bound: the three fields and
     * causeStack through its getter. The cause object itself is never written.
     */
    private static final long serialVersionUID = 1L;

    /** Constants. */
    public static final String ERROR_CODE_PROPERTY = "errorCode"; //$NON-NLS-1$
    public static final String DESCRIPTION_PROPERTY = "description"; //$NON-NLS-1$
    public static final String ERROR_DATA_PROPERTY = "errorData"; //$NON-NLS-1$
    public static final String ENTITY_NAME = "xmlException"; //$NON-NLS-1$

    /** Properties. */
    @XmlElement
    private String errorCode = null;
    @XmlElement
    private String errorData = null;
    @XmlElement
    private String description = null;

    /**
     * The field is excluded so that causeStack is bound only through getCauseStack and
     * setCauseStack.
     */
    @XmlTransient
    private String causeStack = null;

    /** Empty Constructor (for use by JAXB). */
    public XMLException() {
        super();
    }

    /** Constructor
     * @param message Detail message describing the exception
     */
    public XMLException(String message) {
        super(message);
        description = message;
    }

    /** Constructor
     * @param message Detail message describing the exception
     * @param t Original exception that is being wrapped
     */
    public XMLException(String message, Throwable t) {
        super(message, t);
        description = message;
    }

    /** Constructor
     * @param code Error code uniquely identifying exception message
     * @param message Detail message describing the exception
     */
    public XMLException(String code, String message) {
        super(message);
        description = message;
        errorCode = code;
    }

    /** Constructor
     * @param code Error code uniquely identifying exception message
     * @param message Detail message describing the exception
     * @param data Error data that may be useful for diagnosing problems
     */
    public XMLException(String code, String message, String data) {
        super(message);
        description = message;
        errorCode = code;
        errorData = data;
    }

    /** Constructor
     * @param t Original exception that is being wrapped
     */
    public XMLException(Throwable t) {
        super(t);
        // t must not be null. The detail message becomes t.toString() and the description stays
        // null. For example, wrapping an IOException("x") gives code "IOException" and message
        // "java.io.IOException: x".
        errorCode = t.getClass().getSimpleName();
    }

    /** Constructor
     * @param t Original exception that is being wrapped
     * @param code Error code uniquely identifying exception message
     */
    public XMLException(Throwable t, String code) {
        super(t);
        // The description stays null, so getMessage returns t.toString().
        errorCode = code;
    }
    
    /** Constructor
     * @param t Original exception that is being wrapped
     * @param code Error code uniquely identifying exception message
     * @param message Detail message describing the exception
     */
    public XMLException(Throwable t, String code, String message) {
        super(message, t);
        description = message;
        errorCode = code;
    }

    /** Constructor
     * @param code Error code uniquely identifying exception message
     * @param t Original exception that is being wrapped
     * @param message Detail message describing the exception
     * @param data Error data that may be useful for diagnosing problems
     */
    public XMLException(Throwable t, String code, String message, String data) {
        super(message, t);
        description = message;
        errorCode = code;
        errorData = data;
    }

    /** Constructor
     * @param e Exception that is being wrapped
     */
    public XMLException(XMLException e) {
        // Reads e's fields directly, so a null code or data stays null instead of becoming an
        // empty string.
        super(e.getMessage(), e);
        description = e.getDescription();
        errorCode = e.errorCode;
        errorData = e.errorData;
    }

    /** Constructor
     * @param e Exception that is being wrapped
     * @param message Detail message describing the exception
     */
    public XMLException(String message, XMLException e) {
        super(message, e);
        // message only becomes the Throwable detail. getMessage still returns e's description
        // whenever e has one.
        description = e.getDescription();
        errorCode = e.errorCode;
        errorData = e.errorData;
    }

    /**
     * Equivalent to {@code Throwable.toString()} but also includes the error code.
     */
    @Override
    public String toString() {
        // Throwable.toString uses getMessage, so the description wins. Example:
        // "com.lorvemex.core.utilities.XMLException: Bad ErrorCode:'E1' (Caused by
        // java.io.IOException: x)".
        return super.toString()
        + " ErrorCode:'" + errorCode + "'" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + (errorData != null ? " ErrorData:'" + errorData + "'" : "") //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        + (getCause() != null ? " (Caused by " + getCause().toString() + ")" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
        // Null is reported as an empty string. toString and the copy constructors read the raw
        // field.
        return errorCode == null ? "" : errorCode; //$NON-NLS-1$
    }

    /**
     * Sets additional diagnostic error data that may be useful for diagnosing the error only accessed by programmers, not users.
     *
     * @param errorData the new error data
     * @throws PropertyValidationException
     */
    @Override
    public void setErrorData(String errorData) throws PropertyValidationException {
        this.errorData = errorData;
    }

    /**
     * Returns diagnostic error data.
     *
     * @return String - the errorData
     */
    @Override
    public String getErrorData() {
        return errorData == null ? "" : errorData; //$NON-NLS-1$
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
        // Only the description changes. The Throwable detail message keeps its constructed value,
        // and getMessage prefers the description.
        description = message;
    }

    /**
     * Returns the description for this exception.
     *
     * @return String - the descrption.
     */
    @Override
    public String getMessage() {
        // A set description overrides the constructor message. If it is null, the constructor
        // message is returned.
        if (description != null) {
            return description;
        }
        return super.getMessage();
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

    /**
     * Returns the cause of this throwable or null if the cause is nonexistent or unknown. (The cause is the throwable that caused this throwable to get
     * thrown.)
     */
    @Override
    public Throwable getCause() {
        return super.getCause();
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // causeStack text follows the standard trace. After unmarshalling there is no cause
        // object, so that text is the only cause trace printed.
        super.printStackTrace(s);
        printCauseStack(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        printCauseStack(s);
    }

    private void printCauseStack(PrintStream s) {
        if (causeStack != null) {
            // Locks the stream as Throwable.printStackTrace does, so the block is not interleaved
            // with other writers.
            synchronized (s) {
                s.println(causeStack);
            }
        } else {
            // Without text of its own, this walks down to an XMLException cause. A cause of any
            // other type ends the search.
            if (getCause() instanceof XMLException) {
                ((XMLException) getCause()).printCauseStack(s);
            }
        }
    }

    private void printCauseStack(PrintWriter s) {
        if (causeStack != null) {
            synchronized (s) {
                s.println(causeStack);
            }
        } else {
            if (getCause() instanceof XMLException) {
                ((XMLException) getCause()).printCauseStack(s);
            }
        }
    }

    /**
     * XML element containing the cause's stack trace. If {@code this.getCause() != null} but the cause stack is not defined by a setter, this getter will
     * create it; otherwise it will just return it.
     *
     * @return A string containing the cause's stack trace.
     */
    @XmlElement
    private String getCauseStack() {
        Throwable throwableCause = super.getCause(); // Note: Not a call to this.getCause().
        // The text is rendered once and cached, and a value given by setCauseStack is never
        // overwritten. With no cause and no set value, null is returned and JAXB writes no
        // element.
        if (causeStack == null && throwableCause != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // The header line comes before the full trace, whose first line repeats the cause's
            // toString.
            printWriter.println("Caused by:" + throwableCause); //$NON-NLS-1$
            throwableCause.printStackTrace(printWriter);
            printWriter.flush();
            String text = writer.toString();
            if (text != null && text.length() > 0) {
                causeStack = BaseXMLUtils.convertInvalidXMLCharacters(text);
            }
        }

        return causeStack;
    }

    /**
     * Setter for the XML element containing the cause's stack trace. Not intended to be called outside of JAXB.
     *
     * @param causeStack A string containing the cause's stack trace.
     */
    @SuppressWarnings("unused")
    private void setCauseStack(String causeStack) {
        // JAXB calls this on unmarshal. The value then takes priority over rendering from a cause.
        this.causeStack = causeStack;
    }
}
