package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.identity.actions.ValidateJsonWebTokenAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.signOn.ICredentialsProvider;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.web.authentication.IdentityUtils;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.service.BaseConfiguredProcessService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Response;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * This filter performs authentication of an incoming web requests via Identity Server
 * using OpenID Connect protocol.
 *
 * This filter intercepts all the web requests and uses HTTP Session to authenticate
 * a user. Once the session has been authenticated it allows to proceed with the
 * subsequent requests in the session.
 *
 * Depending on the session state one of the below actions may happen:
 *   1) If the incoming request is a redirect from Identity Server, the filter will
 *      extract the Authorization code from the request and obtain a valid JWT token from
 *      a token endpoint using this code. The JWT token will be validated by the identity
 *      authentication process and if validated successfully the filter
 *      will store the token and other claims into the session and redirect the user back
 *      to the originally requested URL. Otherwise, the filter will respond with status code 500.
 *   2) If the incoming request is not a redirect from Identity Server and the session has
 *      valid access and JWT token then the filter will proceed with the processing of the request.
 *   3) If the incoming request is not a redirect from Identity Server and the session does not
 *      have valid access and JWT token then the filter will redirect the user to Identity Server
 *      for authentication. The user will be redirected back to this filter and the filter will
 *      complete the authentication process (see pt. 1).
 *
 * The filter expects the following init parameters:
 * <ul>
 *     <li><code>com.lorvemex.skippedUrlPatterns</code> - <i>Optional</i>
 *     Comma separated list of regular expressions to be checked against an incoming URL.
 *     If a URL matches any of the regular expressions the filter will not perform
 *     authentication and will proceed with the request.
 *     </li>
 *     <li><code>com.lorvemex.sessionMaxInactiveInterval</code> - <i>Optional</i>
 *     Maximum number of seconds that the session is allowed to be inactive.
 *     (see {@link HttpSession#setMaxInactiveInterval(int)}).
 *     </br>
 *     If not set then the default session max inactive interval is used.
 *     </li>
 *     <li><code>com.lorvemex.notRedirectedUrlPatterns</code> - <i>Optional</i>
 *     Comma separated list of regular expressions to be checked against an incoming URL.
 *     If a URL matches any of the regular expressions the filter will perform session
 *     authentication without redirecting the user to the Identity Server. Unauthenticated
 *     requests matching these patterns are answered with status code 401.
 *     </li>
 * </ul>
 *
 * The filter relies on the following core configuration property:
 * <ul>
 *     <li><code>Server.IS.URL.Base</code> - A base URL to the Identity Server.</li>
 * </ul>
 *
 * This filter also expects a credentials configured under the name {@link #IDENTITY_SERVER_CREDENTIALS_ID}.
 * These credentials belong to the 'client' id created in the Identity Server.
 */
public class SessionAuthenticationFilter
        extends BaseConfiguredProcessService
        implements Filter {

    /**
     * A logger instance
     */
    private final static Logger logger = Logger
            .getLogger(SessionAuthenticationFilter.class);

    /**
     * The identity authorisation process id
     */
    private static final String IDENTITY_AUTHORISATION_PROCESS_ID =
            "CommonUI/Identity/IdentityAuthentication";

    /**
     * The identity server base url
     */
    public static final String IDENTITY_SERVER_URL_BASE_LORVEMEX_PROPERTY
            = "Server.IS.URL.Base";
    public static final String PAYMENT_PORTAL_MERCHANT_UI_URL_BASE_LORVEMEX_XML_PROPERTY
            = "Server.PaymentPortalMerchantUI.URL.Base";
    public static final String PAYMENT_GATEWAY_UI_URL_BASE_LORVEMEX_XML_PROPERTY
            = "Server.PGWUI.URL.Base";

    /**
     * The name of the property to retrieve ID Token form Session.
     */
    public static final String ID_TOKEN_SESSION_PROPERTY =
            "lorvemex.session.authentication.idToken";

    /**
     * The name of the property to retrieve Access Token from Session.
     */
    public static final String ACCESS_TOKEN_SESSION_PROPERTY =
            "lorvemex.session.authentication.accessToken";

    /**
     * The name of the property to storing the original path (URL) before redirecting to Identity Server
     */
    public static final String ORIGINAL_PATH_SESSION_PROPERTY =
            "lorvemex.session.authentication.originalPath";

    /**
     * The name of the property to storing the token expiry in the session
     */
    public static final String TOKEN_EXPIRY_SESSION_PROPERTY =
            "lorvemex.session.authentication.tokenExpiry";

    /**
     * The name of the property to storing the user id in the session
     */
    public static final String USER_ID_SESSION_PROPERTY =
            "lorvemex.session.authentication.userId";

    /**
     * Read by authenticate() as a JSONObject when no expiry attribute is stored; its exp claim is
     * then converted from seconds to milliseconds.
     */
    public static final String JWT_PAY_LOAD_SESSION_PROPERTY =
            "lorvemex.session.authentication.jwtPayLoad";

    /**
     * The exp claim property in the JWT payload
     */
    private static final String JWT_PAYLOAD_EXPIRY_PROPERTY = "exp";

    /**
     * The userId property in the JWT payload
     */
    public static final String JWT_PAYLOAD_USER_ID_PROPERTY = "userId";

    /**
     * The init parameter name for the comma separated regular expressions to skip certain URLs from the authentication
     */
    private static final String INIT_PARAM_SKIPPED_URL_PATTERNS = "com.lorvemex.skippedUrlPatterns";

    /**
     * The init parameter name for the comma separated regular expressions to use without IS redirects
     */
    private static final String INIT_PARAM_NOT_REDIRECTED_URL_PATTERNS = "com.lorvemex.notRedirectedUrlPatterns";

    /**
     * The init parameter name for the session max inactive interval
     */
    private static final String INIT_PARAM_SESSION_MAX_INACTIVE_INTERVAL = "com.lorvemex.sessionMaxInactiveInterval";

    /**
     * The name of the credentials used by this filter
     */
    private static final String IDENTITY_SERVER_CREDENTIALS_ID = "PAYMENTS_IS";

    /**
     * The relative path expected by this filter for redirects from Identity Server
     */
    private static final String IDENTITY_SERVER_REDIRECT_PATH = "/authCodeReceived";

    /**
     * The name of the property storing the state value sent with the authorisation request
     */
    private static final String STATE_SESSION_PROPERTY =
            "lorvemex.session.authentication.state";

    /**
     * The init params from servlet context
     */
    private FilterConfig filterConfig;

    /**
     * See {@link #INIT_PARAM_SKIPPED_URL_PATTERNS}
     */
    private String[] skippedUrlPatterns;

    /**
     * See {@link #INIT_PARAM_NOT_REDIRECTED_URL_PATTERNS}
     */
    private String[] notRedirectedUrlPatterns;

    /**
     * See {@link #INIT_PARAM_SESSION_MAX_INACTIVE_INTERVAL}
     */
    private Integer sessionMaxInactiveInterval = null;

    /**
     * The base url of the Identity Server
     */
    private String identityServerUrl;

    /**
     * The credentials used to connect to Identity Server
     */
    private IUserPasswordPrincipal identityServerCredentials;

    /**
     * {@inheritDoc}
     * Called upon servlet initialisation. It expects the identity server base url property
     * and the identity server credentials to be configured.
     *
     * @param filterConfig the filter configuration instance
     * @throws ServletException is thrown if there's no identity server base url property set, the credentials
     * cannot be loaded or any of the optional parameters has an incorrect value
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;

        // Check that the Identity Server's base url is set
        this.identityServerUrl = PropertyRegistry.getCoreConfigs()
                .getProperty(IDENTITY_SERVER_URL_BASE_LORVEMEX_PROPERTY);
        // Only a missing property stops start-up; an empty value is accepted.
        if (this.identityServerUrl == null) {
            throw new ServletException("Identity Server URL not found");
        }

        // Check if there are any URLs that should be skipped
        String skippedPatterns = filterConfig.getInitParameter(INIT_PARAM_SKIPPED_URL_PATTERNS);
        if (skippedPatterns != null) {
            // Patterns are split on commas without trimming, so a space after a comma becomes part
            // of the next regex. A regex that itself contains a comma cannot be configured.
            this.skippedUrlPatterns = skippedPatterns.split(",");
            logger.log(Logger.LOG_INFORMATION, String.format("Skipping URL patterns: '%s'",
                    Arrays.toString(this.skippedUrlPatterns)));
        }

        // Check if there are any URLs that should be exempt of IS redirection
        String notRedirectedPatterns = filterConfig.getInitParameter(INIT_PARAM_NOT_REDIRECTED_URL_PATTERNS);
        if (notRedirectedPatterns != null) {
            // The same comma splitting without trimming applies here.
            this.notRedirectedUrlPatterns = notRedirectedPatterns.split(",");
            logger.log(Logger.LOG_INFORMATION, String.format("Not redirecting URL patterns: '%s'",
                    Arrays.toString(this.notRedirectedUrlPatterns)));
        }

        // Check if there's a limit to the session timeout
        String maxInactiveInterval = filterConfig.getInitParameter(INIT_PARAM_SESSION_MAX_INACTIVE_INTERVAL);
        if (maxInactiveInterval != null) {
            try {
                // Zero passes both checks. In the servlet API an interval of zero or less means
                // the session never times out.
                this.sessionMaxInactiveInterval = Integer.parseInt(maxInactiveInterval);
            } catch (NumberFormatException e) {
                throw new ServletException(
                        "Unable to parse session max inactive interval from: " + maxInactiveInterval, e);
            }
            if (this.sessionMaxInactiveInterval < 0) {
                throw new ServletException(
                        "Session max inactive interval cannot be negative: " + maxInactiveInterval);
            }
            logger.log(Logger.LOG_INFORMATION, String.format("Using session max inactive interval: '%d'",
                    this.sessionMaxInactiveInterval));
        }

        // Load credentials used to connect with Identity Server
        IUserPrincipal credentials = null;
        try {
            // Prepare credentials parameters
            Map<String, Object> credentialsParams = new HashMap<>();
            credentialsParams.put("credentialsId",
                    IDENTITY_SERVER_CREDENTIALS_ID);

            // Create an instance of the credential provider
            ICredentialsProvider credentialsProvider = WebServicesUtil
                    .getCredentialProviderInstance(null);

            // Get the configured credentials
            credentials = credentialsProvider.getCredentials(credentialsParams);

        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | DatabaseException e) {
            // If an exception is thrown while loading credentials, throw and stop the servlet
            throw new ServletException("Unable to load identity server account credentials", e);
        }

        // instanceof is also false for null, so missing credentials stop start-up here.
        if (!(credentials instanceof IUserPasswordPrincipal)) {
            throw new ServletException("Identity Server client credentials not found");
        }

        this.identityServerCredentials = (IUserPasswordPrincipal) credentials;
    }

    /**
     * {@inheritDoc}
     * The method intercepts incoming requests and performs authentication for them.
     *
     * @param request the servlet request
     * @param response the servlet response
     * @param chain the filter chain
     * @throws IOException if an input exception occurs
     * @throws ServletException if a servlet exception occurs
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        // Only HTTP requests are authenticated, anything else passes straight through
        if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {

            // Cast is safe, the exception will not be thrown
            HttpServletRequest servletRequest = (HttpServletRequest) request;
            HttpServletResponse servletResponse = (HttpServletResponse) response;

            // Get the current request URL
            String requestUrl = servletRequest.getRequestURL().toString();

            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, String.format("Handling request '%s'", requestUrl));
            }

            boolean shouldContinue;
            try {
                // Handle authentication for this request
                shouldContinue = handleSessionAuthentication(servletRequest, servletResponse);
            } catch (SessionAuthenticationException | IOException e) {
                // This exception indicates that an error occurred while authenticating the session
                logger.log(Logger.LOG_ERROR, "An error occurred while authenticating session", e);
                // The 500 carries no message and the chain is not called. An IOException while
                // writing a redirect ends here too.
                servletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }

            // false means a redirect, a status or an exception has already been written to the
            // response.
            if (!shouldContinue) {
                // Do not process the request further, the authentication filter has handled it
                return;
            }

            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, String.format("Proceeding request '%s'", requestUrl));
            }
        }

        // Continue request processing
        chain.doFilter(request, response);
    }

    /**
     * Handles authentication of a request and session.
     *
     * @param request The request to process.
     * @param response The resulting response.
     * @return true if the request processing should continue
     * @throws IOException if an input exception occurs
     * @throws SessionAuthenticationException is thrown if an error occurred while
     * the methods tries to authenticate a user session
     */
    private boolean handleSessionAuthentication(HttpServletRequest request, HttpServletResponse response)
            throws IOException, SessionAuthenticationException {
        // Without an identity server url there is nothing to authenticate against
        if (this.identityServerUrl == null) {
            logger.log(Logger.LOG_ERROR, "Identity server URL is not configured. Skipping session authentication");
            return true;
        }

        // Get the current request URL
        String requestUrl = request.getRequestURL().toString();

        // Retrieve the session from request (create one if necessary)
        HttpSession session = request.getSession();
        if (session == null) {
            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, String.format("Creating a new session for the incoming request [%s]", requestUrl));
            }
            session = request.getSession(true);
        }

        // Check if there's a session limit defined and if it is smaller than the default one
        if (this.sessionMaxInactiveInterval != null
                && this.sessionMaxInactiveInterval < session.getMaxInactiveInterval()) {
            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, String.format("Setting max inactive interval [%d] for session: %s",
                        this.sessionMaxInactiveInterval, session.getId()));
            }
            // This only ever lowers the timeout. For example, a configured 600 with a container
            // value of 1800 sets 600, while a configured 3600 leaves 1800. A session whose
            // interval is already zero or less keeps it, because no accepted value is smaller.
            session.setMaxInactiveInterval(this.sessionMaxInactiveInterval);
        }

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG, String.format("Found session [%s] for request: '%s'", session.getId(), requestUrl));
        }

        // A flag indicating whether request processing should continue
        boolean shouldContinue = true;

        // Check if we have been redirected from the Identity server
        if (request.getRequestURI().endsWith(IDENTITY_SERVER_REDIRECT_PATH)) {
            // Extract code from the request and exchange it for an OpenID JWT access token
            handleRedirectFromIdentityServer(request, response);
            // The callback is answered by a redirect or an exception, so it never reaches the
            // chain. Because this check comes before the skip patterns, any URI ending in the
            // callback path is handled here whatever the patterns say.
            shouldContinue = false;
        } else if (shouldAuthenticate(request)) {
            // Check if the request needs to be authenticated
            if (!this.authenticate(request, session)) {
                // If the session does not have a valid access token redirect the user to the login page
                if (isRedirectedForAuthentication(request)) {
                    // This records the original URL and a fresh state value in the session before
                    // redirecting.
                    redirectToIdentityServer(request, response, session);
                } else {
                    // Only the status is set, with no body. The chain is not called, so the
                    // response is sent empty.
                    response.setStatus(Response.Status.UNAUTHORIZED.getStatusCode());
                }
                shouldContinue = false;
            }
        }

        return shouldContinue;
    }

    /**
     * Checks whether the request URL matches any of the skipped URLs patterns
     * @param request the request instance
     * @return returns false if the request URL should be skipped from the authentication
     * process and true, if it needs to be authenticated
     */
    private boolean shouldAuthenticate(HttpServletRequest request) {
        String url = request.getRequestURL().toString();
        boolean skip = false;
        if (this.skippedUrlPatterns != null) {
            for (String pattern : this.skippedUrlPatterns) {
                if (url.matches(pattern)) {
                    skip = true;
                    if (logger.isDebugEnabled()) {
                        logger.log(Logger.LOG_DEBUG, String.format(
                                "Skipping URL %s from authentication", url));
                    }
                    break;
                }
            }
        }
        return !skip;
    }

    /**
     * Checks whether the request URL matches any of the not redirected URLs patterns
     * @param request the request instance
     * @return returns false if the request URL should not be redirected to IS for authentication
     * when it is not authenticated; returns true if the request URL should be redirected
     */
    private boolean isRedirectedForAuthentication(HttpServletRequest request) {
        String url = request.getRequestURL().toString();
        boolean skip = false;
        if (this.notRedirectedUrlPatterns != null) {
            for (String pattern : this.notRedirectedUrlPatterns) {
                // The same whole-URL rule applies. A match only suppresses the redirect; the
                // request must still be authenticated, and otherwise gets 401.
                if (url.matches(pattern)) {
                    skip = true;
                    if (logger.isDebugEnabled()) {
                        logger.log(Logger.LOG_DEBUG, String.format(
                                "Not redirecting URL %s to Identity Server for authentication", url));
                    }
                    break;
                }
            }
        }
        return !skip;
    }

    /**
     * Handles a redirect from the Identity after the successfull login by obtaining
     * a JWT Access token from the Identity Server.
     *
     * @param request the request instance
     * @param response the response instance
     * @throws IOException if an input exception occurs
     * @throws SessionAuthenticationException is thrown if the session authorisation code
     * was not found in the identity server redirect or no valid token could be obtained
     */
    private void handleRedirectFromIdentityServer(HttpServletRequest request, HttpServletResponse response)
            throws IOException, SessionAuthenticationException {

        String requestUrl = request.getRequestURL().toString();

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG, String.format("Received redirect from Identity Server: [%s]",
                    requestUrl));
        }

        // Parse the query parameters
        List<NameValuePair> params = URLEncodedUtils.parse(request.getQueryString(), StandardCharsets.UTF_8);

        String code = null;
        String state = null;

        // Get the authorization code and the state from the request
        for(NameValuePair nvp : params) {
            // If a parameter name repeats, the last value wins.
            if ("code".equals(nvp.getName())) {
                code = nvp.getValue();
            } else if ("state".equals(nvp.getName())) {
                state = nvp.getValue();
            }
        }

        if (code == null) {
            logger.log(Logger.LOG_ERROR, "Auth code not found in the Identity Server redirect");
            throw new SessionAuthenticationException("Authorisation code not found in query params");
        }

        // The state must equal the value stored when this session was redirected to the Identity
        // Server. A callback arriving in a different or fresh session has no stored value and
        // fails.
        String expectedState = (String) request.getSession().getAttribute(STATE_SESSION_PROPERTY);
        if (expectedState == null || !expectedState.equals(state)) {
            throw new SessionAuthenticationException("State parameter does not match the session");
        }
        // The state is removed before the token exchange, so each state is accepted only once. A
        // failed exchange needs a new login round.
        request.getSession().removeAttribute(STATE_SESSION_PROPERTY);

        logger.log(Logger.LOG_DEBUG, "Received authorisation code");

        // Obtain an Access Token from Identity Server using the Authorization code
        URL receivedUrl = URI.create(requestUrl).toURL();
        // redirect_uri is rebuilt from the callback's scheme, host and port plus the context path,
        // the same way redirectToIdentityServer builds it, because the token request must repeat
        // the value from the authorisation request. A default port (-1) is left out of the URL.
        HashMap<String, String> tokens = getIdTokenFromIdentityServer(code, new URL(receivedUrl.getProtocol(),
                receivedUrl.getHost(), receivedUrl.getPort(), request.getContextPath() + IDENTITY_SERVER_REDIRECT_PATH).toString());

        // Before saving the tokens the session is invalidated
        // to prevent Session Fixation.

        // Check if the user has been navigating before the redirection to IS

        HttpSession session = request.getSession();
        // This must be read before the session is invalidated below, because invalidation discards
        // it.
        String originalPath = (String) session
                .getAttribute(ORIGINAL_PATH_SESSION_PROPERTY);
        if (originalPath == null) {
            // Redirect back to the root (no specific path has been requested)
            originalPath = request.getContextPath();
        }

        // Both tokens must be present, but only the id token is validated; the access token is
        // stored as received.
        if (tokens.containsKey("access_token") && tokens.containsKey("id_token")) {
            // Extract the important bits
            String idToken = tokens.get("id_token");
            // Store the session attributes specific to authentication process
            // to be stored into the session
            Map<String, Object> sessionAttributes = new HashMap<String, Object>();
            logger.log(Logger.LOG_DEBUG, "Found JWT token in IS response");
            // Validation runs before the session is replaced, so a failing token leaves the old
            // session and its attributes unchanged.
            if (!this.validateJWT(idToken, sessionAttributes)) {
                throw new SessionAuthenticationException("JWT validation failed");
            }
            String oldId = session.getId();
            // Invalidate the old session
            session.invalidate();
            // The old session has been invalidated, so request a new one
            session = request.getSession(true);
            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, String.format("Invalidated session [%s] and created a new session: %s",
                        oldId, session.getId()));
            }
            // No attribute of the old session is copied, except through sessionAttributes. The new
            // session gets the configured inactive interval only on its next request through this
            // filter.
            session.setAttribute(ACCESS_TOKEN_SESSION_PROPERTY, tokens.get("access_token"));
            session.setAttribute(ID_TOKEN_SESSION_PROPERTY, idToken);
            // Loop through the session attributes that were created during the token
            // validation and store them in the session
            for (Map.Entry<String, Object> attribute : sessionAttributes.entrySet()) {
                // These hold the expiry in milliseconds and the user id, filled by
                // updateSessionAttributes.
                session.setAttribute(attribute.getKey(), attribute.getValue());
            }

            logger.log(Logger.LOG_DEBUG, "Redirecting user back to: " + originalPath);
            // Redirect the user back to the original resource
            response.sendRedirect(originalPath);
        } else {
            // This covers a token response that lacks either token, such as an error reply from
            // the token endpoint.
            throw new SessionAuthenticationException("Unable to obtain JWT from Identity Server token endpoint");
        }
    }

    /**
     * Given a JWT token, it asserts that it is a valid
     * JWT token and makes the necessary checks to validate it
     *
     * @param jwt the JWT token to check
     * @param sessionAttributes a map receiving the attributes to be stored into the session
     * @return true if the token is valid and has the expected claims, false otherwise
     */
    public boolean validateJWT(String jwt,
                               Map<String, Object> sessionAttributes) {
        // The map is filled only when true is returned; both false paths return before writing to
        // it.
        IApplicationProcessData inputData, outputData;
        IApplicationProcessOutcome outcome = null;

        inputData = new ApplicationProcessData();
        outputData = new ApplicationProcessData();

        try {
            inputData.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, jwt);
            // Invoke the identity authentication process
            // to check and validate the token
            outcome = this
                    .executeProcess("",
                            SessionAuthenticationFilter.IDENTITY_AUTHORISATION_PROCESS_ID,
                            inputData, outputData);
        } catch (ApplicationProcessException e) {
            logger.log(Logger.LOG_ERROR, "Failed to execute process: "
                    + SessionAuthenticationFilter.IDENTITY_AUTHORISATION_PROCESS_ID, e);
        }

        // A process exception leaves outcome null, which fails this check, so the method returns
        // false rather than throwing.
        if (!CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome)) {
            logger.log(Logger.LOG_WARNING,
                    "Identity authorisation process returned outcome: "
                            + outcome);
            return false;
        }

        // The authentication was successful
        JSONObject jwtPayload = (JSONObject) outputData
                .get(ValidateJsonWebTokenAction.JWT_PAYLOAD_DATA);

        logger.log(Logger.LOG_DEBUG, "JWT token payload: " + jwtPayload);

        // If JWT payload does not have expiration date
        // or the user id property
        if (!jwtPayload.has(JWT_PAYLOAD_EXPIRY_PROPERTY) || !jwtPayload
                .has(JWT_PAYLOAD_USER_ID_PROPERTY)) {
            logger.log(Logger.LOG_WARNING, String.format(
                    "ValidateJWT: JWT payload should have both %s and %s properties",
                    JWT_PAYLOAD_EXPIRY_PROPERTY,
                    JWT_PAYLOAD_USER_ID_PROPERTY));
            return false;
        }

        // Preparing values to be updated into the session
        updateSessionAttributes(jwtPayload, sessionAttributes);

        return true;
    }

    /**
     * This method checks that a given JWT token stroed in this Session has a valid
     * expiry date.
     *
     * @param request The request to process.
     * @param session The current session.
     * @return Returns true if {@link #ID_TOKEN_SESSION_PROPERTY} is present in the session as well as
     * {@link #ACCESS_TOKEN_SESSION_PROPERTY} and their expiry is valid
     */
    private boolean authenticate(HttpServletRequest request, HttpSession session) {
        // The stored tokens are not validated again; only the stored expiry is compared with the
        // current time.
        String idToken = (String) session.getAttribute(ID_TOKEN_SESSION_PROPERTY);
        String accessToken = (String) session.getAttribute(ACCESS_TOKEN_SESSION_PROPERTY);

        if (idToken == null || accessToken == null) {
            // Authentication failed.
            return false;
        } else {
            Long exp = null;

            // Check if expiry date is stored in the session
            if (session.getAttribute(TOKEN_EXPIRY_SESSION_PROPERTY) != null) {
                // This value is already in milliseconds, converted in updateSessionAttributes.
                exp = (Long) session.getAttribute(TOKEN_EXPIRY_SESSION_PROPERTY);
            } else {

                // Getting the expiry date from parsed JSON object
                exp = ((JSONObject) session.getAttribute(JWT_PAY_LOAD_SESSION_PROPERTY))
                        .getLong(JWT_PAYLOAD_EXPIRY_PROPERTY) * 1000;
            }
            if (exp != null) {
                logger.log(Logger.LOG_DEBUG, String.format("Access token expiry: %s, current time: %s",
                        new Date(exp), new Date()));
                // The comparison is strict, so a token expiring exactly now is rejected. For
                // example, an exp claim of 1000 s is stored as 1000000 ms and is valid only while
                // the clock reads less than that.
                return exp > DateUtils.getCurrentMillis();
            }
            // We have an access token, but there's no expiry,
            // so assume that there's a problem
            logger.log(Logger.LOG_WARNING, "Token expiry not found in session. But JWT token present");
            return false;
        }
    }

    /**
     * Exchanges an authorisation code provided by the Identity Server for an Access Token
     * that would allow to consume confidential resources on behalf of a user.
     *
     * @param authCode The Authorization code to exchange for Access Token.
     * @param redirectUri The redirect uri sent with the authorisation request.
     * @return Returns a map representing the response from the Identity Server
     * Token endpoint.
     * @throws IOException if an input exception occurs
     */
    private HashMap<String, String> getIdTokenFromIdentityServer(String authCode, String redirectUri) throws IOException {

        /**
         * Prepare Token Endpoint Request with the following parameters:
         * <ul>
         *     <li>client_id - the client id to connect to Identity Server</li>
         *     <li>client_secret - the client secret to connect to Identity Server</li>
         *     <li>grant_type - the type of the code received</li>
         *     <li>code - an authorization code previously obtained from Identity Server</li>
         *     <li>redirect_url - the redirect uri sent with the token request</li>
         * </ul>
         */

        // Prepare a request to the Identity Server's Token Endpoint (exchanging the Authorization code)
        String requestUrl = IdentityUtils.newTokenRequest(this.identityServerUrl)
                .setAuthorisationCode(authCode)
                .setClientId(this.identityServerCredentials.getUserId())
                .setClientSecret(this.identityServerCredentials.getPassword())
                .setGrantType("authorization_code")
                // Redirect uri matching the one sent with the authorisation request
                .setRedirectUri(redirectUri)
                .toUrl();

        // Prepare http post request with the url
        HttpPost request = new HttpPost(requestUrl);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        logger.log(Logger.LOG_DEBUG, "Sending request to obtain access token from: " + this.identityServerUrl);

        // The client is closed in finally whatever the outcome; a failure to close is only logged.
        CloseableHttpClient httpClient = NetworkUtils.createHttpClientBuilder(requestUrl).build();
        try {

            // The body is parsed whatever the HTTP status. An error reply yields a map without the
            // tokens, and a body that is not JSON throws an IOException, which the filter turns
            // into a 500.
            try(CloseableHttpResponse response = httpClient.execute(request)) {
                String entity = EntityUtils.toString(response.getEntity());
                logger.log(Logger.LOG_DEBUG, "Received response from IS");
                // JSON parse response and return Access Token in the payload
                return fromJson(entity, HashMap.class);
            }
        } finally {
            if (httpClient != null) {
                try {
                    httpClient.close();
                } catch (IOException ignored) {
                    logger.log(Logger.LOG_DEBUG, "Could not close http client");
                }
            }
        }
    }

    /**
     * Generates a redirection URL to redirect the user to in order to start login process.
     * Since this filter is going to be invoked before the user session is authenticated,
     * the {@link #identityServerCredentials} credentials should be used to access the
     * 'login' resource from Identity Server.
     *
     * @param request The request to process.
     * @param response The resulting response.
     * @param session The current session.
     * @throws IOException if an exception occurs in the underlying logic
     */
    private void redirectToIdentityServer(HttpServletRequest request, HttpServletResponse response,
                                          HttpSession session)
            throws IOException {

        // An initial user request URL (that we will return to after authentication)
        // The URL will preserve the query string if it was present
        String originalRequestUrl = request.getRequestURL().toString();
        // The query string is kept so that the user returns to the same URL with its parameters.
        if (request.getQueryString() != null) {
            originalRequestUrl += "?" + request.getQueryString();
        }

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG, String.format("Request [%s] not authenticated. "
                            + "Redirecting to Identity Server for authentication", originalRequestUrl));
            logger.log(Logger.LOG_DEBUG, String.format("Adding [%s -> %s] to session",
                    ORIGINAL_PATH_SESSION_PROPERTY, originalRequestUrl));
        }
        // Each unauthenticated request overwrites this, so after login the user returns to the
        // most recent one.
        session.setAttribute(ORIGINAL_PATH_SESSION_PROPERTY, originalRequestUrl);

        // Parse url as URI
        URL requestUrl = URI.create(request.getRequestURL().toString()).toURL();
        // Create back URL value from request (we overwrite the 'path' part in the requestUrl)
        URL url = new URL(requestUrl.getProtocol(), requestUrl.getHost(), requestUrl.getPort(),
                request.getContextPath() + IDENTITY_SERVER_REDIRECT_PATH);
        // For example, a request on port 8443 under context "/app" gives the same scheme, host and
        // port with the path "/app/authCodeReceived", whatever the original path was.
        String redirectBackUrl = url.toString();

        /**
         * Prepare the URL with the following parameters:
         * <ul>
         *     <li>scope - the requested scope</li>
         *     <li>response_type - set to 'Authorization Code'</li>
         *     <li>client_id - a client id the user agent will be connecting with</li>
         *     <li>redirect_uri - a URI to return the user back after successful authentication</li>
         * </ul>
         */

        // Redirect users to the Identity Provider to prompt for login
        String redirectUrl = IdentityUtils.newAuthoriseRequest(this.identityServerUrl)
                .setClientId(this.identityServerCredentials.getUserId())
                // The user is redirected back to this filter's redirect path after login at IS.
                .setRedirectUri(redirectBackUrl)
                .setScope("openid")
                // Use the Authorization Code response type
                .setResponseType("code")
                .toUrl();
        // A new state is issued on every redirect. An earlier redirect still pending in the same
        // session then fails its state check.
        String state = UUID.randomUUID().toString();
        session.setAttribute(STATE_SESSION_PROPERTY, state);
        // The state is appended after toUrl, using "&" when the URL already has a query. A UUID
        // string needs no URL encoding.
        redirectUrl += (redirectUrl.contains("?") ? "&" : "?") + "state=" + state;
        response.sendRedirect(redirectUrl);
    }

    /**
     * Maps a Java object into a JSON string
     *
     * @param obj The object to marshal into JSON
     * @return A JSON string
     * @throws JsonProcessingException is thrown on marshalling error
     */
    protected static <T> String toJson(T obj) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(obj);
    }

    /**
     * Maps a JSON representation to a Java object or a collection
     *
     * @param json The JSON representation to unmarshal into an object
     * @param clazz the class of the unmarshalled object
     * @return A java object or a collection
     * @throws IOException is thrown on marshalling error
     */
    protected static <T> T fromJson(String json, Class<T> clazz)
            throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(json, clazz);
    }

    /**
     * Prepares values to be stored in session
     *
     * @param jwtPayload    the JWT token claims
     * @param sessionAttributes    a map of attributes to be stored into the session
     */
    protected void updateSessionAttributes(JSONObject jwtPayload,
                                 Map<String, Object> sessionAttributes) {

        // Store the session expiry for the JWT token (exp claim)
        // (multiply to seconds by a 1000 to make it milliseconds)
        long exp = jwtPayload.getLong(JWT_PAYLOAD_EXPIRY_PROPERTY) * 1000;
        // For example, an exp claim of 1000 seconds is stored as 1000000 milliseconds.
        sessionAttributes.put(TOKEN_EXPIRY_SESSION_PROPERTY, exp);

        // Store in the session the user id
        String userId = jwtPayload.getString(JWT_PAYLOAD_USER_ID_PROPERTY);
        sessionAttributes.put(USER_ID_SESSION_PROPERTY, userId);

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG, "Token expiry: " + new Date(exp));
            logger.log(Logger.LOG_DEBUG, "User ID: " + userId);
        }
    }

    /**
     * {@inheritDoc}
     * This method is called before the filter is going out of service
     */
    @Override
    public void destroy() {
        // Only the config reference is cleared; the URL, patterns and credentials stay set.
        this.filterConfig = null;
    }

}
