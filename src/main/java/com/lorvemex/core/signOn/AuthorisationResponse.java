/*
 * Holds the outcome of an authorisation check: one of four results and an optional message. It can
 * be serialised in Java and bound to XML by JAXB through direct field access in the core
 * namespace. Shared constants give a ready-made response for each result. A data-type constant
 * pairs a data name with this class's name.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( value = XmlAccessType.FIELD )
@XmlType(
    name = "AuthorisationResponse",
    namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
    name = "authorisationResponse",
    namespace = "http://www.lorvemex.com/core"
)
public class AuthorisationResponse implements Serializable, IXMLSerializable {
    /**
     * Each preset response is built with the result constructor, so its message stays null.
     */
    public static final AuthorisationResponse SUCCESS = new AuthorisationResponse(AuthorisationResult.SUCCESS);
    public static final AuthorisationResponse FAILED = new AuthorisationResponse(AuthorisationResult.FAILED);
    public static final AuthorisationResponse VERIFIER_FAILED = new AuthorisationResponse(AuthorisationResult.VERIFIER_FAILED);
    public static final AuthorisationResponse INTERNAL_FAILURE = new AuthorisationResponse(AuthorisationResult.INTERNAL_FAILURE);
    
    public static final String AUTHORISATION_RESPONSE_DATA_NAME = "lorvemex.core.auth.AuthorisationResponse";
    /**
     * Describes this response's format by pairing the data name with the fully qualified class
     * name.
     */
    public static final ApplicationProcessDataType AUTHORISATION_RESPONSE_DATA = new ApplicationProcessDataType(AUTHORISATION_RESPONSE_DATA_NAME, AuthorisationResponse.class.getName());
    
    // Internal serial version ID
    private static final long serialVersionUID = 1L;

    /**
     * With no explicit values, each constant is written to XML under its own name, such as
     * SUCCESS.
     */
    @XmlEnum()
    public enum AuthorisationResult{
        SUCCESS,
        FAILED,
        VERIFIER_FAILED,
        INTERNAL_FAILURE
    }

    private AuthorisationResult result;

    /**
     * Optional detail text that no constructor sets.
     */
    private String message;

    /**
     * JAXB needs this no-argument constructor when unmarshalling; the result stays null until it
     * is set.
     */
    public AuthorisationResponse() {
    }
    
    public AuthorisationResponse(AuthorisationResult result){
        this.result = result;
    }

    public AuthorisationResult getResult() {
        return result;
    }

    public void setResult(AuthorisationResult result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
}
