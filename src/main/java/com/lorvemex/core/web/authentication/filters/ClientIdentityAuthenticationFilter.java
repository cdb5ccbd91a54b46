package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.commonUI.IdentityValidationType;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.authentication.annotations.AuthenticateClientIdentity;

import java.io.IOException;
import java.util.List;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import org.json.JSONObject;

/**
 * This is a custom filter to authenticate the identity client being used. It will
 * simply verify that the audience field of the JWT matches one of the known defined
 * identity client IDs.
 *
 */
@Provider
@AuthenticateClientIdentity
@Produces( { "application/typed+json",
             "application/entity+json",
             "application/class+json",
             MediaType.APPLICATION_JSON } )
@Priority( Priorities.AUTHENTICATION )
public class ClientIdentityAuthenticationFilter extends IdentityAuthenticationFilter {

    private static final String AUDIENCE_FIELD = "aud";

    // The allowed client IDs are fetched once, when the class is initialised, and are shared by
    // all instances.
    private static List<String> allowedIdentityClientIds = PropertyRegistry.getAllowedIdentityClientIds();

    @Override
    public void filter( ContainerRequestContext requestContext )
            throws IOException {

        super.filter( requestContext );
    }

    // After trimming, the audience must exactly match an allowed ID, while the message quotes the
    // untrimmed value. A payload without "aud" makes getString throw JSONException instead of
    // reaching the abort.
    @Override
    protected void filter( ContainerRequestContext requestContext,
                           JSONObject              jwtPayload ) {

        // Get audience field from payload (it signifies which identity client was used)
        String audience = jwtPayload.getString( AUDIENCE_FIELD );

        // Check that the client ID matches one of the known client IDs
        if ( StringUtils.isEmpty( audience ) || !allowedIdentityClientIds.contains( StringUtils.trimString( audience ) ) ) {

            // This is not a recognised identity client ID, abort the response as unauthorised
            abortWithUnauthorized( requestContext,
                                   String.format( "Identity client '%s' is not authorised", audience ) );
        }
    }

    @Override
    protected IdentityValidationType getIdentityValidationType() {

        return IdentityValidationType.CLIENT_IDENTITY;
    }
}
