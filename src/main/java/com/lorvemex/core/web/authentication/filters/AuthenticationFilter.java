/*
 * Authenticates requests that carry an HTTP Basic Authorization header and gives subclasses, which
 * act as JAX-RS request filters, shared helpers. authenticateBasic decodes the header, splits it
 * into an id and a password, and picks user or customer sign-on depending on whether a subject
 * header is already present. On success it writes the resolved user ID and subject back into the
 * request headers for later stages; on failure it throws AuthorisationException. User sign-on goes
 * through a manager obtained from GetSignOnManagerAction and customer sign-on through
 * GetCustomerSignOnManagerAction. abortWithUnauthorized ends the chain with a 401 JSON body.
 */
package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.commonUI.signOn.processes.GetCustomerSignOnManagerAction;
import com.lorvemex.commonUI.signOn.processes.GetSignOnManagerAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.rest.messsages.ErrorMessage;
import com.lorvemex.core.signOn.ICustomerSignOnManager;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignOnResponse;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.authentication.exceptions.AuthorisationException;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.service.BaseConfiguredProcessService;
import com.lorvemex.mfc.user.SimpleCachingDatabaseSignOnManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Handles the basic authorization with the request.
 *
 */
public abstract class AuthenticationFilter extends BaseConfiguredProcessService implements ContainerRequestFilter {

    private static final Logger logger = Logger.getLogger( AuthenticationFilter.class.getName() );

    /**
     * Only this prefix's length is used: that many leading characters are cut from the header
     * before Base64 decoding, so "Basic XYZ" leaves "XYZ".
     */
    private static final String AUTHENTICATION_SCHEME_PREFIX  = "Basic ";

    /**
     * authenticateBasic writes through the overridable getters, so a subclass that overrides them
     * changes which headers receive these values.
     */
    public static final String SUBJECT_HEADER = "subject";
    public static final String USER_ID_HEADER = "apiUserid";

    // Name of the header carrying the subject, may be overridden by subclasses
    protected String getSubjectHeader() {
        return SUBJECT_HEADER;
    }

    // Name of the header carrying the user ID, may be overridden by subclasses
    protected String getUserIdHeader() {
        return USER_ID_HEADER;
    }

    protected void authenticateBasic( ContainerRequestContext requestContext )
            throws IOException {

        String authorizationHeader = requestContext.getHeaderString( HttpHeaders.AUTHORIZATION );

        // An absent or empty header fails at once with no sign-on attempt.
        if ( StringUtils.isEmpty( authorizationHeader ) ) {

            throw new AuthorisationException( "Basic authentication header missing in the request." );
        }

        logger.log( Logger.LOG_DEBUG,
                    "Found Basic auth token for the incoming request." );
        String base64String      = authorizationHeader.substring( AUTHENTICATION_SCHEME_PREFIX.length() );
        String userNameAndPasswordBase64   = new String( Base64.decode( base64String ) );

        // Without a colon the decoded text cannot be split into id and password, so it is
        // rejected.
        if ( ! StringUtils.contains( userNameAndPasswordBase64,
                                     ":" ) ) {

            throw new AuthorisationException( "Malformatted base64 string." );
        }

        logger.log( Logger.LOG_DEBUG,
                    "Found Basic auth token for the incoming request." );

        // The limit of 2 splits only at the first colon, so passwords may contain colons:
        // "ann:a:b" gives id "ann" and password "a:b". The colon check guarantees two elements,
        // and "ann:" gives an empty password.
        final String[] userNameAndPassword =
                userNameAndPasswordBase64.split( ":", 2 );

        final String id       = userNameAndPassword[0];
        final String password      = userNameAndPassword[1];

        // A subject header already on the request means only user sign-on is tried, and that
        // subject is kept unchanged.
        String subject = getSubject( requestContext );
        boolean authenticated = false;
        String userId = null;
        if ( subject != null ) {
            authenticated = authenticateUserBasic( id, password );
            userId = id;
        } else {
            // Try to authenticate a customer
            authenticated = authenticateCustomerBasic( id, password );
            // Customer sign-on is tried first. When it fails, the same credentials are tried as a
            // user and subject stays null.
            if ( !authenticated ) {
                logger.log( Logger.LOG_DEBUG, "Failed to authenticate the customer. Attempting to auth as a user instead." );
                // Try to authenticate as a user
                authenticated = authenticateUserBasic( id, password );
                userId = id;
            } else {
                // After a customer success the customer number becomes the subject and the request
                // runs as the account named by the REST.UserId property.
                subject = id;
                userId = PropertyRegistry.getCoreConfigs().getProperty( "REST.UserId" );
            }
        }

        if ( authenticated ) {
            // put replaces any values the client sent under these names, so later stages see only
            // the authenticated values. After the user fallback, the subject header holds a single
            // null entry.
            requestContext.getHeaders().put( getUserIdHeader(), Collections.singletonList( userId ) );
            requestContext.getHeaders().put( getSubjectHeader(), Collections.singletonList( subject ) );
        }
        else {
            throw new AuthorisationException( "Failed to authorize request with user " + id );
        }
    }

    /**
     * Resolves the configured ISignOnManager through GetSignOnManagerAction and returns true only
     * for a SUCCESS result. A non-success outcome from the action, any other sign-on result, or an
     * ApplicationProcessException or SignOnManagerException gives false after logging.
     */
    protected boolean authenticateUserBasic( final String username, final String password ) {
        try {

            GetSignOnManagerAction action = new GetSignOnManagerAction();
            IApplicationProcessData inputs = new ApplicationProcessData();
            IApplicationProcessData outputs = new ApplicationProcessData();

            String databaseSignOnManagerClassName = getDatabaseSignOnManagerClassName();
            // The action reads the manager class name from this input key;
            // getDatabaseSignOnManagerClassName supplies a default when none is configured.
            inputs.setData( "lorvemex.signOn.SignOnManagerClassname", databaseSignOnManagerClassName );
            IApplicationProcessOutcome outcome = action.execute( inputs,
                                                                 outputs );

            if ( !CoreUIOutcomes.SUCCESS_OUTCOME.equals( outcome ) ) {
                logger.log( Logger.LOG_ERROR,
                            "Failed to retrieve sign on manager, basic auth refused" );
                return false;
            }

            ISignOnManager manager = (ISignOnManager) outputs.getData( GetSignOnManagerAction.SIGN_ON_MANAGER_DATA );

            SignOnResponse response = manager.attemptSignOn( username,
                                                             password,
                                                             false,
                                                             false );

            if ( SignOnResponse.Result.SUCCESS == response.getResult() ) {

                return true;
            }
            else {

                logger.log( Logger.LOG_ERROR,
                            "Login refused: " + response.getResult().toString() );

                return false;
            }
        }
        catch ( ApplicationProcessException | SignOnManagerException e ) {
            logger.log( Logger.LOG_ERROR,
                        "Unexpected error while authenticating with basic auth",
                        e );
        }

        return false;
    }

    /**
     * Runs GetCustomerSignOnManagerAction with no inputs, then checks the customer number and
     * password against the manager it places in the outputs.
     */
    protected boolean authenticateCustomerBasic( String customerNumber, String password ) {
        IApplicationProcessData applicationProcessData = new ApplicationProcessData();
        IApplicationProcessData applicationProcessOutputData = new ApplicationProcessData();
        ICustomerSignOnManager manager = null;

        GetCustomerSignOnManagerAction action = new GetCustomerSignOnManagerAction();
        try {
            IApplicationProcessOutcome retVal = action.execute( applicationProcessData, applicationProcessOutputData );
            manager = (ICustomerSignOnManager) applicationProcessOutputData.get( GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_DATA );

            // The && short-circuits, so attemptCustomerSignOn runs only after the action's outcome
            // is named "Success".
            if ( retVal.getName().equals( "Success" ) && manager.attemptCustomerSignOn(customerNumber, password).equals(SignOnResponse.Result.SUCCESS) ) {
                return true;
            }
        } catch ( ApplicationProcessException e ) {
            logger.log( Logger.LOG_ERROR,
                        "Failed to validate the customer with id " + customerNumber,
                        e );
        }

        return false;
    }

    /**
     * Subclasses such as ClientIdentityAuthenticationFilter call this. The body is an ErrorMessage
     * whose code is the 401 reason phrase "Unauthorized". abortWith stops later filters and the
     * resource method, but the caller's own code keeps running after this returns.
     */
    protected void abortWithUnauthorized( ContainerRequestContext requestContext, String message ) {
        logger.log( Logger.LOG_WARNING, "Aborting request with error. Error message: " + message );
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setErrorCode( Response.Status.UNAUTHORIZED.getReasonPhrase() );
        errorMessage.setMessageText( message );

        // Abort the filter chain with a 401 status code response
        requestContext.abortWith( Response.status( Response.Status.UNAUTHORIZED )
                                             .entity( errorMessage )
                                             .type( MediaType.APPLICATION_JSON )
                                             .build() );
    }

    /**
     * Looks up the subject header by its exact name first, then by a case-insensitive scan. A
     * match found by the scan is copied under the exact name so later exact lookups succeed.
     * Example: "Subject: c1" with the default name "subject" returns "c1". Only the first value is
     * returned, or null when none is found.
     */
    protected String getSubject( ContainerRequestContext requestContext ) {
        String subjectHeaderName = getSubjectHeader();
        List<String> subjectHeader = requestContext.getHeaders().get(subjectHeaderName);
        if( subjectHeader == null || subjectHeader.isEmpty() ) {
            // Fall back to a case insensitive search for the subject header
            for( String key : requestContext.getHeaders().keySet() ) {
                if( key.equalsIgnoreCase( subjectHeaderName ) ) {
                    subjectHeader = requestContext.getHeaders().get( key );
                    requestContext.getHeaders().put( subjectHeaderName, subjectHeader );
                    break;
                }
            }
        }

        if ( subjectHeader == null || subjectHeader.isEmpty() ) {
            return null;
        } else {
            return subjectHeader.get(0);
        }
    }

    /**
     * Uses the SignOn.SignOnManagerClassName property when it is non-empty, otherwise the class
     * name of SimpleCachingDatabaseSignOnManager.
     */
    private String getDatabaseSignOnManagerClassName() {

        String className = PropertyRegistry.getCoreConfigs().getProperty( "SignOn.SignOnManagerClassName" );

        if ( StringUtils.notEmpty( className ) ) {

            return className;
        } else {

            return SimpleCachingDatabaseSignOnManager.class.getName();
        }
    }
}
