package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.web.authentication.annotations.AuthenticateBasicIdentity;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

/**
 * This class is intended to authenticate and authorize the incoming request. Any request entering to a RESTful Http
 * Service can be authenticated using this filter and downstream codebase is decoupled from chasing this.
 * Authorisation credentials are expected to be passed in the message header as a base64 string that contains the
 * colon-separated username and password.
 *
 */
@Provider
@AuthenticateBasicIdentity
@Produces(value = { MediaType.APPLICATION_JSON })
@Priority(Priorities.AUTHENTICATION)
public class IdentityBasicAuthenticationFilter extends AuthenticationFilter implements ContainerRequestFilter {

    private static final Logger logger = Logger.getLogger(IdentityBasicAuthenticationFilter.class.getName());

    // There is no switch to turn this check off and no fallback to a session token or subject
    // header; every failure aborts with 401.
    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG,
                    String.format("Authenticating incoming request: %s", requestContext.getUriInfo().getAbsolutePath()));
        }

        try {
            authenticateBasic(requestContext);
        } catch (Exception e) {
            // Any exception, including runtime ones, gives 401. Its toString, the class name plus
            // the message, is sent as the response text.
            abortWithUnauthorized(requestContext, e.toString());
        }
    }

}
