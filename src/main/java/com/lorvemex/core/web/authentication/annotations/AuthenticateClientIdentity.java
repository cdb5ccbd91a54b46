package com.lorvemex.core.web.authentication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * This annotation will be used for validating that an otherwise authenticated request came from an allowed
 * identity client.
 *
 */
@NameBinding
@Target( { ElementType.TYPE, ElementType.METHOD } )
@Retention( RetentionPolicy.RUNTIME )
public @interface AuthenticateClientIdentity {
}
