/*
 * Checked exception for failed authentication or authorisation. Because it extends IOException, it
 * can be thrown out of ContainerRequestFilter.filter, which declares only IOException, as
 * AuthenticationFilter.authenticateBasic does.
 */
package com.lorvemex.core.web.authentication.exceptions;

import java.io.IOException;

/**
 * Thrown when performing authentication and authorization actions on a request.
 *
 */
public class AuthorisationException extends IOException {

    public AuthorisationException() {

    }

    public AuthorisationException( String message,
                                   Throwable cause ) {

        super( message,
               cause );
    }

    public AuthorisationException( String message ) {

        super( message );
    }

    public AuthorisationException( Throwable cause ) {

        super( cause );
    }

}
