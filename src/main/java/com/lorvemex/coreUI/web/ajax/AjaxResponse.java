/*
 * Abstract JAXB-bound base of ajax replies: with field access, its status and message fields map
 * to the AjaxResponse type in the core namespace.
 */
package com.lorvemex.coreUI.web.ajax;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The reply to an ajax request: whether it succeeded and a message for the client.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name      = "AjaxResponse",
          namespace = "http://www.lorvemex.com/core" )
public abstract class AjaxResponse implements IEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Values are written by their constant names, SUCCESS or ERROR, and status stays null until it
     * is set.
     */
    public enum Status {
        SUCCESS,
        ERROR
    }

    private Status status;

    private String message;

    public Status getStatus() {

        return status;
    }

    public void setStatus( Status status ) {

        this.status = status;
    }

    public String getMessage() {

        return message;
    }

    public void setMessage( String message ) {

        this.message = message;
    }
}
