/*
 * Guards a servlet chain with HTTP Basic credentials that are checked against stored user records.
 * init fixes the authentication type once, taking the filter's init parameter first, then the core
 * configuration property, and falling back to NONE. Only when that type equals "BASIC" does
 * doFilter decode the Authorization header into a user id and password, load the user inside a
 * data access session and compare the password. On a match the request passes down the chain, and
 * any failure before that point is answered with 401.
 */
package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.service.BaseConfiguredProcessService;
import com.lorvemex.mfc.user.DatabaseSignOnManager;
import com.lorvemex.mfc.user.IUser;
import com.lorvemex.mfc.user.IUserKey;
import com.lorvemex.mfc.user.IUserServer;
import com.lorvemex.mfc.user.UserKey;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.HttpHeaders;

public class IdentityBasicAuthenticationServletFilter extends BaseConfiguredProcessService implements Filter {

    private static final String AUTHENTICATION_SCHEME_PREFIX = "Basic ";
    private static final String DEFAULT_AUTHENTICATION_TYPE_PROPERTY = "Auth.DefaultAuthenticationType";

    private static final String AUTHENTICATION_TYPE_NONE = "NONE";
    private static final String AUTHENTICATION_TYPE_BASIC_AUTH = "BASIC";

    private static final Logger logger = Logger.getLogger(IdentityBasicAuthenticationServletFilter.class.getName());

    /**
     * Set once in init and only read afterwards; any value other than exactly "BASIC", including
     * "basic", lets every request through unchecked.
     */
    private String authenticationType;

    @Override
    public void destroy() {
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // init parameters take precedence over the properties
        authenticationType = filterConfig.getInitParameter(getDefaultAuthAuthenticationTypeProperty());

        if (StringUtils.isEmpty(authenticationType)) {
            authenticationType = PropertyRegistry.getCoreConfigs().getProperty(getDefaultAuthAuthenticationTypeProperty());
            if (StringUtils.isEmpty(authenticationType)) {
                authenticationType = AUTHENTICATION_TYPE_NONE;
            }
        }
    }

    /**
     * Sends 401 with the message as the error text; if sending fails, the message is only logged
     * and the response is left unchanged.
     */
    public void abortWithUnauthorized(HttpServletRequest servletRequest, HttpServletResponse servletResponse, String message) {

        try {
            servletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, message);
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, String.format("Aborting request with unauthorized. Error message: %s", message));
        }
    }

    /**
     * Protected so a subclass can change the name, which is used both as the init parameter name
     * and as the property name.
     */
    protected String getDefaultAuthAuthenticationTypeProperty() {
        return DEFAULT_AUTHENTICATION_TYPE_PROPERTY;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG, String.format("Authenticating incoming request: %s", request.getRemoteAddr()));
        }

        HttpServletRequest servletRequest = (HttpServletRequest) request;
        HttpServletResponse servletResponse = (HttpServletResponse) response;

        if (!AUTHENTICATION_TYPE_BASIC_AUTH.equals(authenticationType)) {
            chain.doFilter(servletRequest, servletResponse);
            return;
        }

        String authorizationHeader = servletRequest.getHeader(HttpHeaders.AUTHORIZATION);
        if (StringUtils.isEmpty(authorizationHeader)) {
            abortWithUnauthorized(servletRequest, servletResponse, "Basic authentication header missing in the request.");
            return;
        }

        logger.log(Logger.LOG_DEBUG, "Found Basic auth token for the incoming request.");

        // Drops as many leading characters as "Basic " has, six, so "Basic <token>" leaves
        // "<token>" to decode.
        String base64String = authorizationHeader.substring(AUTHENTICATION_SCHEME_PREFIX.length());
        String decoded = new String(Base64.decode(base64String));

        // Decoded text without a colon cannot hold both a user id and a password.
        if (!StringUtils.contains(decoded, ":")) {
            abortWithUnauthorized(servletRequest, servletResponse, "Malformatted base64 string.");
            return;
        }

        logger.log(Logger.LOG_DEBUG, "Found Basic auth token for the incoming request.");

        // only the first colon separates the user id from the password
        String[] credentials = decoded.split(":", 2);
        // Because the split is limited to two parts, "bob:a:b" gives user "bob" and password
        // "a:b", while "bob:" gives an empty password.
        String userId = credentials[0];
        String password = credentials[1];

        IDataAccessSession session = null;
        boolean newSession = false;
        // Set just before the chain runs, so the catch block can tell a credential failure apart
        // from an error thrown further down the chain.
        boolean chainInvoked = false;
        try {
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();

            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            IUserKey key = new UserKey(userId);
            IUserServer userServer = (IUserServer) EntityServerProxy.getServer(key.getKeyedEntityQName());

            // If load throws, for example when no record matches the id, the catch block answers
            // 401.
            IUser user = userServer.load(key, LockType.READ_LOCK);

            // the stored digest or a clear text stored password, as DatabaseSignOnManager checks it
            boolean authenticated = DatabaseSignOnManager.passwordMatches(user.getPassword(), password);
            if (!authenticated) {
                // Thrown only to reach the shared catch block, where its text becomes the 401
                // message.
                throw new Exception("Failed to authorize request with user " + userId);
            }

            chainInvoked = true;
            chain.doFilter(servletRequest, servletResponse);
        } catch (Exception e) {
            // Errors raised downstream are rethrown with their own type rather than reported as
            // failed authentication; chain.doFilter can throw only these three kinds.
            if (chainInvoked) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                if (e instanceof ServletException) {
                    throw (ServletException) e;
                }
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
            }
            abortWithUnauthorized(servletRequest, servletResponse, e.toString());
            return;
        } finally {
            // Only a session opened by this call is closed here; one that was already open belongs
            // to the caller.
            if (newSession) {
                DatabaseUtils.safeClose(session);
            }
        }
    }
}
