package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.IdentityValidationType;
import com.lorvemex.commonUI.identity.actions.ValidateJsonWebTokenAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.authentication.annotations.AuthenticateIdentity;
import com.lorvemex.core.web.authentication.exceptions.AuthorisationException;
import com.lorvemex.core.web.helpers.ErrorMessageHelper;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Priority;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.json.JSONObject;

/**
 * This class is intended to authenticate and authorize the incoming request. Any request entering to a RESTful Http
 * Service can be authenticated using this filter and downstream codebase is decoupled from chasing this. It takes a
 * Bearer Token("Authorization") passed from the Http Header, calls an indetity server and authenticates/authorizes the
 * given user.
 *
 */
@Provider
@AuthenticateIdentity
@Produces(value = { "application/typed+json", "application/entity+json", "application/class+json",
        "application/json" })
@Priority(Priorities.AUTHENTICATION)
public class IdentityAuthenticationFilter extends AuthenticationFilter implements ContainerRequestFilter {

    private static final String SUBJECT_FIELD = "sub";
    private static final String API_USER_FIELD = "apiUser";

    public static final String AUTHENTICATE_REST_API_PROPERTY_NAME = "REST.AuthenticateRestAPI";

    private static final String IDENTITY_AUTHORISATION_PROCESS_ID = "CommonUI/Identity/IdentityAuthentication";

    // Prefixes are lower case because the header is lower-cased before matching. Unknown has an
    // empty prefix and is skipped while matching, so it results only when no other scheme matches.
    private enum AuthenticationScheme {
        Unknown(""), Bearer("bearer"), Basic("basic");

        public final String prefix;

        AuthenticationScheme(String prefix) {
            this.prefix = prefix;
        }

    };

    private static final Logger logger = Logger.getLogger(IdentityAuthenticationFilter.class.getName());

    @Context
    private HttpServletRequest servletRequest;

    /**
     * "AuthenticateRestAPI" property is used as a switch on to - /off the Authentication mechanism. When it is
     * switched off, API doesn't check for authentication however "Subject" header must be present in the request.
     * Subject header contains the user id whoever takes the responsibility to create the Http request. Response is sent
     * with Status.BAD_REQUEST if Subject header is missing. When the property is switched on, API gets the Bearer Token
     * header called "Authorization" and pass it to the server to authenticate and authorize the given user. In addition,
     * when the server authenticates the user, API takes user id from the given token and inject as Subject header
     * internally therefore controllers, services or downstream logic doesn't require the special handling for the auth.
     * process and get the user id by fetching from the Header collection.
     */

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        // Authentication is on unless the property is explicitly set to false.
        boolean authenticateRestAPI = PropertyRegistry.getCoreConfigs().getBooleanProperty(AUTHENTICATE_REST_API_PROPERTY_NAME, true);
        String authorizationHeader = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);

        if (logger.isDebugEnabled()) {
            // The header value itself is never logged; the log shows "***" when a header is
            // present and an empty string otherwise.
            logger.log(Logger.LOG_DEBUG, String.format("Authenticating incoming request: %s, [AuthenticateRESTApi=%b, AuthorsiationHeader=%s]",
                    requestContext.getUriInfo().getAbsolutePath(), authenticateRestAPI,
                    StringUtils.isEmpty(authorizationHeader) ? "" : "***"));
        }

        // Token checks are bypassed only when authentication is off and no Authorization header is
        // sent. A header sent while authentication is off is still validated, and a failure then
        // falls back to the subject header in the catch below.
        if ((!authenticateRestAPI) && StringUtils.isEmpty(authorizationHeader)) {
            useSubjectHeaderForAuth(requestContext);
            return;
        }

        JSONObject payload = null;
        String subject = null;
        String apiUser = null;
        String jwt = null;
        // Basic requests never reach the payload hook, because they have no JWT payload to pass to
        // it.
        boolean applyAdditionalFilters = true;

        try {
            AuthenticationScheme scheme = getAuthenticationScheme(authorizationHeader);

            switch (scheme) {
            case Basic:
                authenticateBasic(requestContext);
                applyAdditionalFilters = false;
                break;
            case Bearer:
                // This drops "bearer" plus one space, so "Bearer abc" gives "abc". There is no
                // break, so control falls into default. An empty value after the prefix is then
                // treated like a missing header and the session token is tried.
                jwt = authorizationHeader.substring(AuthenticationScheme.Bearer.prefix.length() + 1);
            default:
                // if the jwt token was not found in Authorization header.. check if we have a token stored in an
                // HTTP Session.
                if (StringUtils.isEmpty(jwt)) {
                    HttpSession session = servletRequest.getSession();
                    if (session != null) {
                        // This is the key under which SessionAuthenticationFilter stores the id
                        // token, so a browser session it authenticated can also call these
                        // resources.
                        jwt = (String) session.getAttribute("lorvemex.session.authentication.idToken");
                    }
                }

                // This is reached for an Unknown scheme with no session token, and for an empty
                // bearer value with no session token.
                if (StringUtils.isEmpty(jwt)) {
                    throw new AuthorisationException("Authentication header or scheme mismatch.");
                }

                // A null payload covers both a process exception and a non-success outcome; both
                // become a 401, or the subject-header fallback when authentication is off.
                payload = authenticateBearer(jwt);
                if (payload == null) {
                    throw new AuthorisationException("Authentication Failed.");
                }
                if (payload.has(SUBJECT_FIELD)) {
                    subject = payload.getString(SUBJECT_FIELD);
                }

                if (payload.has(API_USER_FIELD)) {
                    apiUser = payload.getString(API_USER_FIELD);
                }
                break;
            }

            if (subject != null) {
                // put replaces any value sent under the same header name with the claim from the
                // validated token.
                requestContext.getHeaders().put(getSubjectHeader(), Arrays.asList(subject));
            }
            if (apiUser != null) {
                requestContext.getHeaders().put(getUserIdHeader(), Arrays.asList(apiUser));
            }

            // Any exception from the subclass hook becomes a 500, not a 401. The hook may still
            // abort with 401 itself.
            if (applyAdditionalFilters) {
                try {
                    filter(requestContext, payload);
                } catch (Exception e) {
                    logger.log(Logger.LOG_ERROR, "An error occurred when validating the JWT token payload", e);
                    requestContext
                            .abortWith(ErrorMessageHelper.createErrorMessageResponse(Response.Status.INTERNAL_SERVER_ERROR,
                                    "Unable to process JWT token payload"));
                }
            }
        } catch (AuthorisationException e) {
            // if authentication is disabled.. ignore the authentication failure (but use the subject header to
            // determine who is logged on) rather than throwing a 401
            if (!authenticateRestAPI) {
                // With authentication off, a token that fails is ignored and the request is judged
                // only by the subject header.
                logger.log(Logger.LOG_ERROR,
                        "Ignoring authorisation failure (authentication is disabled) - authorisation credentials will not be used!", e);
                useSubjectHeaderForAuth(requestContext);
            } else {
                logger.log(Logger.LOG_ERROR, "Authorisation failed", e);
                // The exception message becomes the text of the 401 response.
                abortWithUnauthorized(requestContext, e.getMessage());
            }
        }
    }

    // The caller-supplied subject is taken as is and copied into both the subject and user id
    // headers. Downstream code therefore sees the same headers as after a token login. A missing
    // or empty subject gives 400, not 401.
    private void useSubjectHeaderForAuth(ContainerRequestContext requestContext) {
        String subject = getSubject(requestContext);
        if (subject == null || subject.isEmpty()) {
            requestContext.abortWith(ErrorMessageHelper.createErrorMessageResponse(Response.Status.BAD_REQUEST,
                    getSubjectHeader() + " Header is missing from the request"));
        } else {
            requestContext.getHeaders().put(getSubjectHeader(), Collections.singletonList(subject));
            requestContext.getHeaders().put(getUserIdHeader(), Collections.singletonList(subject));
        }
    }

    // Hook run only after a bearer or session token has been validated, so jwtPayload is never
    // null here. The default does nothing. A subclass may abort the request or throw, and a throw
    // is turned into a 500 by the caller.
    protected void filter(ContainerRequestContext requestContext, JSONObject jwtPayload) throws Exception {
    }

    // Subclasses override this to choose a different validation type.
    protected IdentityValidationType getIdentityValidationType() {
        return IdentityValidationType.JWT_SIGNATURE;
    }

    private AuthenticationScheme getAuthenticationScheme(String authorisationHeader) {
        if (StringUtils.isEmpty(authorisationHeader)) {
            return AuthenticationScheme.Unknown;
        }

        for (AuthenticationScheme scheme : AuthenticationScheme.values()) {
            if (scheme == AuthenticationScheme.Unknown) {
                // This is the default value
                continue;
            }

            // The scheme word must be followed by a space, in any case. "BEARER x" matches Bearer,
            // while "Bearerx" or "Token x" gives Unknown.
            if (authorisationHeader.toLowerCase().startsWith(scheme.prefix + " ")) {
                return scheme;
            }
        }

        return AuthenticationScheme.Unknown;
    }

    // Returns null when the process throws or ends with any outcome other than success. The caller
    // turns null into an AuthorisationException.
    private JSONObject authenticateBearer(String jwt) {
        IApplicationProcessData inputData = new ApplicationProcessData();
        IApplicationProcessData outputData = new ApplicationProcessData();
        IApplicationProcessOutcome outcome = null;
        try {
            inputData.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, jwt);

            outcome = executeProcess("", IDENTITY_AUTHORISATION_PROCESS_ID, inputData, outputData);
        } catch (ApplicationProcessException e) {
            logger.log(Logger.LOG_DEBUG, "Failed to run process: CommonUI/Identity/IdentityAuthentication", e);
            return null;
        }
        if (!(CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome))) {
            logger.log(Logger.LOG_WARNING, "Failed to authorise with server. outcome:" + outcome);
            return null;
        }

        return (JSONObject) outputData.get(ValidateJsonWebTokenAction.JWT_PAYLOAD_DATA);
    }

}
