package com.lorvemex.core.signOn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines a response from an Authenticator when verifying a username
 * and password credentials set.
 * 
 * For details on the fields of this object and their valid values, see
 * IAuthenticationResponse.
 */
@XmlAccessorType( value = XmlAccessType.FIELD )
@XmlType(
    name = "AuthenticationResponse",
    namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
    name = "authenticationResponse",
    namespace = "http://www.lorvemex.com/core"
)
public class AuthenticationResponse implements IAuthenticationResponse {
    /**
     * A convenience AuthenticationResponse object to indicate successful authentication.
     */
    public static final AuthenticationResponse SUCCESS = new AuthenticationResponse(AuthenticationResult.SUCCESS);
    /**
     * A convenience AuthenticationResponse object to indicate an unsuccessful authentication.
     */
    public static final AuthenticationResponse FAILED = new AuthenticationResponse(AuthenticationResult.FAILED);
    /**
     * A convenience AuthenticationResponse object to indicate an unsuccessful authentication
     * due to a failure to verify the supplied username / password credentials.
     */
    public static final AuthenticationResponse VERIFIER_FAILED = new AuthenticationResponse(AuthenticationResult.VERIFIER_FAILED);

    /**
     * A convenience AuthenticationResponse object to indicate a failure internal to the
     * application.
     */
    public static final AuthenticationResponse INTERNAL_FAILURE = new AuthenticationResponse(AuthenticationResult.INTERNAL_FAILURE);
    

    /**
     * The name used to store / retrieve the AuthenticationResponse
     * object from the application data map.
     */
    public static final String AUTHENTICATION_RESPONSE_DATA_NAME = "lorvemex.core.auth.AuthenticationResponse";

    /**
     * An ApplicationProcessDataType object describing the format of the AuthenticationResponse
     * contents.
     */
    public static final ApplicationProcessDataType AUTHENTICATION_RESPONSE_DATA = new ApplicationProcessDataType(AUTHENTICATION_RESPONSE_DATA_NAME, AuthenticationResponse.class.getName());
    
    // Internal serial version ID
    private static final long serialVersionUID = 1L;

    /**
     * Result of an authentication response.
     */
    @XmlEnum()
    public enum AuthenticationResult{
        /**
         * The shared constants below are mutable through setResult and setMessage, so a change to
         * one is seen by every caller that uses it.
         */
        SUCCESS,
        FAILED,
        VERIFIER_FAILED,
        INTERNAL_FAILURE
    }

    /**
     * With FIELD access, JAXB binds this field and message directly, without going through the
     * getters and setters.
     */
    private AuthenticationResult result;
    private String message;

    /**
     * Default constructor.
     */
    public AuthenticationResponse() {
    }
    
    
    /**
     * Construct a simple AuthenticationResponse based on a fixed result.
     * @param result
     */
    public AuthenticationResponse(AuthenticationResult result){
        // The message stays null until setMessage is called.
        this.result = result;
    }

    // Interface methods

    @Override
    public AuthenticationResult getResult() {
        return result;
    }

    @Override
    public void setResult(AuthenticationResult result) {
        this.result = result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
    
}
