/*
 * JAXB-mapped error entity that adds an HTTP status and a trace text to the inherited error
 * details. The exception mappers call createErrorMessageFromException on a throwaway instance and
 * get back a new message. It holds the exception text, the code 500 as a string and the 500
 * status, and is sent as the response entity. getResponse wraps the message itself in a response
 * that carries its own status.
 */
package com.lorvemex.core.rest.messsages;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The class for the error message entity that is generated and returned when an exception is
 * thrown.
 *
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorMessage",
         propOrder = { "status", "trace"},
         namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "errorMessage", namespace = "http://www.lorvemex.com/core")
public class ErrorMessage extends ErrorDetails implements IErrorMessage {

    private static final Logger logger = Logger.getLogger(ErrorMessage.class);
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "errorMessage";
    // Uses the same namespace as the XML annotations and the core prefix declared in the package
    // schema.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
                                                       ENTITY_NAME,
                                                       "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.rest.ErrorMessage";

    // Pairs the entity's data type name with the IErrorMessage interface name.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
            new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IErrorMessage.class.getName());

    // Both start as null: getStatus returns null until a status is set, while getTrace turns null
    // into an empty string.
    private Response.Status status = null;
    private String trace = null;


    public ErrorMessage() {
        super();
    }



    @Override
    public void setStatus(Response.Status status) throws PropertyValidationException {
        this.status = status;
    }



    @Override
    public Response.Status getStatus() {
        return status;
    }



    @Override
    public void setTrace(String trace) {
        this.trace = trace;
    }



    @Override
    public String getTrace() {
        // Never returns null, so callers do not have to check for an unset trace.
        return this.trace == null ? "" : this.trace;
    }



    @Override
    public IErrorMessage createErrorMessageFromException(Exception exception)
            throws PropertyValidationException {

        // Builds a separate object instead of filling this one, so the receiver is left unchanged.
        IErrorMessage errorMessage = new ErrorMessage();

        // getMessage may return null, so the message text can be null.
        errorMessage.setMessageText(exception.getMessage());
        // The error status is stored as text ("500") alongside the enum status.
        errorMessage.setErrorStatus(String.valueOf(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()));
        errorMessage.setStatus(Response.Status.INTERNAL_SERVER_ERROR);

        return errorMessage;
    }



    @Override
    public Response getResponse() {
        // The status must be set first; a null status is rejected by Response.status.
        return Response.status(this.getStatus()).entity(this).build();
    }



    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

}
