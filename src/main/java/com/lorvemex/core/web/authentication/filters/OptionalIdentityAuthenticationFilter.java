package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.authentication.annotations.OptionalAuthenticateIdentity;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

/**
 * Registered at authentication priority, so in JAX-RS it runs before filters at authorization
 * priority.
 */
@Provider
@OptionalAuthenticateIdentity
@Produces(value = { "application/typed+json", "application/entity+json", "application/class+json",
        "application/json" })
@Priority(Priorities.AUTHENTICATION)
public class OptionalIdentityAuthenticationFilter extends IdentityAuthenticationFilter {

    // the only difference of this class with the super class is that the filter is not executed when
    // the Authorisation header is not present
    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        String authHeader = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);
        // A request without credentials is let through unauthenticated instead of being rejected.
        // Any request that does send the header goes through the parent filter's full handling.
        if (StringUtils.notEmpty(authHeader)) {
            super.filter(requestContext);
        }
    }

}
