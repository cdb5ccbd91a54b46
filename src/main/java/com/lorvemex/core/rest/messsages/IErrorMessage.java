/*
 * Contract for error entities: status and trace accessors, a factory that builds a message from an
 * exception, and conversion to a JAX-RS Response. The setters and the factory may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.rest.messsages;

import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.ws.rs.core.Response;

public interface IErrorMessage extends IErrorDetails {

    void setStatus(Response.Status status) throws PropertyValidationException;

    Response.Status getStatus();

    void setTrace(String trace) throws PropertyValidationException;

    String getTrace();

    IErrorMessage createErrorMessageFromException(Exception exception)
            throws PropertyValidationException;

    Response getResponse();

}
