/*
 * Authenticates and authorises incoming Axis2 web service calls from the HTTP Authorization
 * header. doAuthentication first honours a configured authentication type of NONE and the service
 * and operation access control parameters. It then decodes the header, authenticates the user
 * through the Axis2WebServiceAccessControl singleton, and authorises the user against privileges
 * resolved for the service and then for the operation. Failures are answered on the servlet
 * response, 401 for bad or rejected credentials and 403 for missing privileges, and the method
 * returns false. The thread's context class loader is swapped to the application loader for the
 * whole check and restored afterwards.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.cryptography.BaseCryptographyUtils;
import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.signOn.AuthenticationResponse;
import com.lorvemex.core.webService.auth.Axis2WebServiceAccessControl;
import com.lorvemex.core.webService.auth.WebServiceAccessContext;
import com.lorvemex.core.webService.auth.WebServiceAccessControl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisDescription;
import org.apache.axis2.transport.http.HTTPConstants;

/**
 * Holds only static helpers; the private constructor blocks instantiation.
 */
public final class WebServiceAuthUtils {
    /**
     * Name of the Axis2 parameter read from the message context and from the operation. Only the
     * exact value disabled turns control off, and a missing parameter counts as enabled.
     */
    private static final String LORVEMEX_ACCESS_CONTROL = "Lorvemex.AccessControl";
    private static final String ACCESS_CONTROL_ENABLED = "enabled";
    private static final String ACCESS_CONTROL_DISABLED = "disabled";
    /**
     * Core config key selecting the authentication type; when it is unset, HTTP_BASIC is used.
     */
    private static final String DEFAULT_WS_AUTHENTICATION_TYPE = "WebServices.DefaultAuthenticationType";
    private static final String WS_AUTHENTICATION_TYPE_NONE = "NONE";
    private static final String WS_AUTHENTICATION_TYPE_HTTP_BASIC = "HTTP_BASIC";
    private static final Logger logger = Logger.getLogger(WebServiceAuthUtils.class.getName());

    private WebServiceAuthUtils() {

    }

    public static boolean doAuthentication(MessageContext inMessage)
            throws AxisFault {
        // Only the exact string NONE skips authentication; a configured value of none in lower
        // case, or any other text, still leads to the header check below.
        String authenticationType = PropertyRegistry.getCoreConfigs().getProperty(
                DEFAULT_WS_AUTHENTICATION_TYPE, WS_AUTHENTICATION_TYPE_HTTP_BASIC);
        if (WS_AUTHENTICATION_TYPE_NONE.equals(authenticationType)) {
            return true;
        }

        // A service or operation whose Lorvemex.AccessControl parameter is "disabled" skips
        // authentication entirely, not just the privilege check.
        if (isServiceControlDisabled(inMessage)
                || isOperationAccessControlDisabled(inMessage)) {
            return true;
        }

        HttpServletRequest request = (HttpServletRequest) inMessage
                .getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        HttpServletResponse response = (HttpServletResponse) inMessage
                .getProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE);
        // Service and operation names are appended to every log message below, so a failure can be
        // traced to its endpoint.
        String logSuffix = String.format("Service: %s Operation: %s", inMessage
                .getAxisService().getName(), inMessage.getAxisOperation()
                .getName().getLocalPart());

        // Captured before the swap so the finally block can restore it on every exit, including
        // the early return after an invalid header and a thrown fault.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        boolean isAuthenticated = false;
        try {

            ApplicationClassLoader.setContextClassLoader();

            // Decode authorisation token and validate service user
            String authHeader = request
                    .getHeader("Authorization");
            if (StringUtils.notEmpty(authHeader)) {
                // StringTokenizer splits on whitespace, so the scheme is the first token and the
                // encoded credentials are the second; any later tokens are ignored.
                StringTokenizer st = new StringTokenizer(authHeader);
                if (st.hasMoreTokens()) {

                    // Extract auth scheme
                    String authType = st.nextToken();
                    // Decode the Base64 encoded "userId:password" credentials
                    String credentials = new String(Base64.decode(st
                            .nextToken()), StandardCharsets.UTF_8);
                    // The decoded value must hold a colon. A Basic password is everything after
                    // the first one, so "user:" and "a:b:c" are passed on; any other scheme must
                    // split to exactly two parts or is rejected with 401 before any lookup.
                    int credentialSperatorIndex = credentials.indexOf(":");
                    // String.split drops trailing empty strings, so under EncryptedBasic the value
                    // user: yields one part and is rejected here, while under Basic it passes with
                    // an empty password.
                    if (credentialSperatorIndex == -1
                            || (!"Basic".equals(authType) && credentials.split(":").length != 2)) {
                        logger.log(
                                Logger.LOG_DEBUG,
                                "Failed authenticate service call with to invalid auth header - "
                                        + logSuffix);
                        response.sendError(Response.Status.UNAUTHORIZED
                                .getStatusCode());
                        // The finally block still restores the class loader on this return.
                        return false;
                    }

                    // Authentication only proves the credentials; privileges are checked
                    // separately next, so a known user without the privilege gets 403 instead of
                    // 401.
                    if (authenticateServiceUser(authType, credentials,
                            inMessage.getServiceContext().getAxisService())) {
                        if (authoriseServiceUser(inMessage, authType,
                                credentials)) {
                            isAuthenticated = true;
                        } else {
                            logger.log(
                                    Logger.LOG_DEBUG,
                                    "Failed authorisation of service request due to user doesn't have enough privileges - "
                                            + logSuffix);
                            response.sendError(Response.Status.FORBIDDEN
                                    .getStatusCode());
                        }
                    } else {
                        // Only the trimmed user id before the first colon is logged, never the
                        // password part.
                        logger.log(
                                Logger.LOG_DEBUG,
                                "Failed authenticate service call with user Id: "
                                        + credentials.split(":")[0].trim()
                                        + " - " + logSuffix);
                        response.sendError(Response.Status.UNAUTHORIZED
                                .getStatusCode());
                    }
                }
            } else {
                logger.log(Logger.LOG_DEBUG,
                        "Failed authenticate request with empty auth header - "
                                + logSuffix);
                response.sendError(Response.Status.UNAUTHORIZED.getStatusCode());
            }
        } catch (IOException | XMLException e) {
            // IOException can come from sendError or authorisation, and XMLException from
            // authorisation; both are logged and rethrown as an AxisFault, so the caller sees a
            // fault rather than a false result.
            logger.log(
                    Logger.LOG_ERROR,
                    "Failed authentication with exception - " + logSuffix, e);
            throw AxisFault.makeFault(e);
        } finally {
            ApplicationClassLoader.resetContextClassLoader(cl);
        }
        // True only when authentication and authorisation both passed. It is false whenever an
        // error status was sent, and also when the header held no token, in which case no status
        // is sent at all.
        return isAuthenticated;
    }

    /**
     * True only if the parameter value equals disabled exactly; with no parameter the fallback
     * enabled is compared, so an unconfigured service stays access controlled.
     */
    public static boolean isServiceControlDisabled(MessageContext inMessage) {
        return ACCESS_CONTROL_DISABLED
                .equals(inMessage.getParameter(LORVEMEX_ACCESS_CONTROL) != null ? inMessage
                        .getParameter(LORVEMEX_ACCESS_CONTROL).getValue()
                        : ACCESS_CONTROL_ENABLED);
    }

    /**
     * Same rule as for the service, but the parameter is read from the operation description;
     * either one being disabled makes doAuthentication accept the call.
     */
    public static boolean isOperationAccessControlDisabled(
            MessageContext inMessage) {
        return ACCESS_CONTROL_DISABLED
                .equals(inMessage.getAxisOperation().getParameter(
                        LORVEMEX_ACCESS_CONTROL) != null ? inMessage
                        .getAxisOperation()
                        .getParameter(LORVEMEX_ACCESS_CONTROL).getValue()
                        : ACCESS_CONTROL_ENABLED);
    }

    /**
     * Perform service authorization; resolve access control privilege required
     * for the service and operation then authorise service access with the
     * privilege.
     * 
     * @param inMessage
     * @return true authorised else false not authorised
     * @throws XMLException
     */
    public static boolean doAuthorisation(MessageContext inMessage,
            WebServiceAccessControl<AxisDescription> accessController,
            String userId, String passwordDigest) throws XMLException {
        // must authorize both service and operation access

        return authoriseServiceAccess(inMessage, accessController, userId,
                passwordDigest)
                && authoriseOperationAccess(inMessage, accessController, userId,
                        passwordDigest);
    }

    // Authenticate service user with the authorization token
    private static boolean authenticateServiceUser(String authType,
            String credentials, AxisDescription service)
            throws CryptographyException, IOException {

        // The same singleton serves authentication and, in authoriseServiceUser, the digest lookup
        // and privilege checks.
        Axis2WebServiceAccessControl accessController = Axis2WebServiceAccessControl
                .getInstance();
        // An empty scheme or empty decoded credentials fail without calling the controller.
        if (StringUtils.notEmpty(authType) && StringUtils.notEmpty(credentials)) {
            AuthenticationResponse authResponse = null;
            // Scheme matching is case-sensitive, so basic in lower case falls to the unsupported
            // branch; EncryptedBasic goes to the digest method instead of the basic one.
            if ("Basic"
                    .equals(authType)) {
                authResponse = accessController.authenticateUserBasicAuth(
                        service, credentials,
                        WebServiceAccessContext.getContext());
            } else if ("EncryptedBasic".equals(authType)) {
                authResponse = accessController.authenticateUserDigestAuth(
                        service, credentials,
                        WebServiceAccessContext.getContext());
            } else {
                logger.log(Logger.LOG_DEBUG, "Not supprted authentication header scheme");
                return false;
            }

            // A null response counts as failure, as does any result other than SUCCESS.
            return authResponse != null
                    && authResponse.getResult() == AuthenticationResponse.AuthenticationResult.SUCCESS;
        }
        return false;
    }

    /**
     * Authorise service access
     * 
     * @param inMessage
     * @param authType
     * @param credentials
     * @throws XMLException
     * @throws IOException
     */
    private static boolean authoriseServiceUser(MessageContext inMessage,
            String authType, String credentials) throws XMLException,
            IOException {
        Axis2WebServiceAccessControl accessController = Axis2WebServiceAccessControl
                .getInstance();
        // Same split as during authentication, at the first colon, already checked to exist, so
        // index 1 exists.
        String userId = credentials.split(":", 2)[0].trim();
        String password = null;
        // Basic keeps the password untrimmed, together with any further colons; for example,
        // user:a:b gives the password a:b.
        if ("Basic".equals(authType)) {
            password = credentials.split(":", 2)[1];
        } else if ("EncryptedBasic"
                .equals(authType)) {
            // EncryptedBasic takes the segment after the first colon, trims it, Base64-decodes it
            // and decrypts it with the system key. doAuthentication has already required exactly
            // two parts, so that segment is the whole remainder.
            byte[] output = BaseCryptographyUtils
                    .decryptUsingSystemKey(Base64.decode(credentials.split(":")[1]
                            .trim()));
            password = new String(output, StandardCharsets.UTF_8);
        } else {
            logger.log(Logger.LOG_DEBUG, "Not supprted authentication header scheme");
            return false;
        }

        // The plain password is turned into a digest using the digest stored for this user, and
        // that digest, not the password, is what the privilege checks receive.
        String passwordDigest = BaseCryptographyUtils.createPasswordDigest(
                password, accessController.getUserPasswordDigest(userId));
        // doAuthorisation checks the service first and checks the operation only if that passes.
        // On the doAuthentication path both access control parameters are already known to be
        // enabled, so both privilege lookups run.
        return doAuthorisation(inMessage, accessController, userId,
                passwordDigest);
    }

    // Authorize operation access
    private static boolean authoriseOperationAccess(MessageContext inMessage,
            WebServiceAccessControl<AxisDescription> accessController,
            String userId, String passwordDigest) throws UnknownServerException,
            DatabaseException {
        // Starts as authorised, so a disabled operation, or one with no resolved privilege, is
        // allowed.
        boolean authorised = true;
        String methodAccessPrivilege = null;
        if (!WebServiceAuthUtils.isOperationAccessControlDisabled(inMessage)) {
            // The privilege is resolved from the operation description, the service name and the
            // local name of the operation that owns the current message.
            methodAccessPrivilege = accessController
                    .resolveAccessControlPrivilege(
                            inMessage.getAxisOperation(), inMessage
                                    .getAxisService().getName(), inMessage
                                    .getAxisMessage().getAxisOperation()
                                    .getName().getLocalPart());
            // A null privilege means none is required, so no credential check happens and the
            // result stays true.
            if (methodAccessPrivilege != null) {
                authorised = accessController.authoriseAccess(userId,
                        passwordDigest, methodAccessPrivilege);
            }

            if (!authorised) {
                logger.log(Logger.LOG_DEBUG,
                        "Faild to authorise service operation access. Service Operation Privilage: "
                                + methodAccessPrivilege);
            }
        }

        return authorised;
    }

    // Authorize service access
    private static boolean authoriseServiceAccess(MessageContext inMessage,
            WebServiceAccessControl<AxisDescription> accessController,
            String userId, String passwordDigest) throws UnknownServerException,
            DatabaseException {
        // Starts as authorised, so a disabled service, or one with no resolved privilege, is
        // allowed.
        boolean authorised = true;
        String serviceAccessPrivilege = null;
        if (!WebServiceAuthUtils.isServiceControlDisabled(inMessage)) {
            // Resolved from the service description and name; the null operation name asks for the
            // service-level privilege rather than one for a single operation.
            serviceAccessPrivilege = accessController
                    .resolveAccessControlPrivilege(
                            inMessage.getAxisService(), inMessage
                                    .getAxisService().getName(), null);
            if (serviceAccessPrivilege != null) {
                authorised = accessController.authoriseAccess(userId,
                        passwordDigest, serviceAccessPrivilege);
            }
            if (!authorised) {
                logger.log(Logger.LOG_DEBUG,
                        "Faild to authorise service access. Service Privilage: "
                                + serviceAccessPrivilege);
            }
        }

        return authorised;
    }
}
