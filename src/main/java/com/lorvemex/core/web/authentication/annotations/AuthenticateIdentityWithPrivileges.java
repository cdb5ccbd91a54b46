package com.lorvemex.core.web.authentication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * This annotation will be used for validating if the current request came from a user that logged in to Lorvemex.
 * It is expected to have a single parameter in the authorization indicating the token to be validated.
 *
 */
@NameBinding
@Target( { ElementType.TYPE, ElementType.METHOD } )
@Retention( RetentionPolicy.RUNTIME )
public @interface AuthenticateIdentityWithPrivileges {

    // A list of privileges required to perform the access. If this is left blank, only identity will be validated.
    String[] privileges() default {};

    // By default, it requires all privileges specified hold true. If this flag is set to true,
    // the validation passes if one of the privileges specified holds true.
    boolean matchAtLeastOne() default false;
}
