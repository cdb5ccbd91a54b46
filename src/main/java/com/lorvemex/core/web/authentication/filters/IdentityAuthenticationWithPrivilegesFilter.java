/*
 * Adds per-method privilege checks on top of the bearer-token authentication inherited from
 * IdentityAuthenticationFilter. The parent validates the token, copies its subject and apiUser
 * into headers, and then calls the filter(requestContext, payload) hook overridden here; it skips
 * the hook on the Basic path. The hook reads the userId claim and takes the privilege names from
 * the annotation on the matched resource method. It then loads that user inside a data access
 * session and asks CheckPrivilegesForUserAction whether the user holds them. A failed step aborts
 * with 401, and an exception thrown out of the hook is turned into a 500 by the parent.
 */
package com.lorvemex.core.web.authentication.filters;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.web.authentication.annotations.AuthenticateIdentityWithPrivileges;
import com.lorvemex.coreUI.actions.CheckPrivilegesForUserAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.definitions.UIActionDef;
import com.lorvemex.mfc.user.DatabaseSignOnManager;
import com.lorvemex.mfc.user.IUser;
import com.lorvemex.mfc.user.IUserKey;
import com.lorvemex.mfc.user.IUserServer;
import com.lorvemex.mfc.user.UserKey;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.json.JSONObject;

@Provider
@AuthenticateIdentityWithPrivileges
@Produces(value = { "application/typed+json", "application/entity+json", "application/class+json",
        "application/json" })
@Priority(Priorities.AUTHENTICATION)
public class IdentityAuthenticationWithPrivilegesFilter extends IdentityAuthenticationFilter {

    private static final Logger logger = Logger.getLogger(IdentityAuthenticationWithPrivilegesFilter.class);

    private static final String USERID_FIELD = "userId";

    // Request property that holds the validated JWT payload, so code later in the same request can
    // read the claims from the request context.
    private static final String AUTHENTICATED_USER_TOKEN_PROPERTY = "authenticatedUserToken";

    // Injected by JAX-RS and gives the resource method the request was matched to, whose
    // annotation supplies the privilege list.
    @Context
    private ResourceInfo resourceInfo;

    @Override
    protected void filter(ContainerRequestContext requestContext, JSONObject jwtPayload) throws Exception {
        // The payload is stored before any check, so it stays on the request even when the request
        // is aborted below.
        requestContext.setProperty(AUTHENTICATED_USER_TOKEN_PROPERTY, jwtPayload);

        // Without a userId claim there is no user to load, so the request is refused with 401 even
        // though the token itself passed validation.
        if (!jwtPayload.has(USERID_FIELD)) {
            if (logger.isDebugEnabled()) {
                logger.log(Logger.LOG_DEBUG, String.format("JWT token doesn't have a %s field", USERID_FIELD));
            }
            abortWithUnauthorized(requestContext,
                    String.format("'%s' field is not present in the JWT token", USERID_FIELD));
            return;
        }

        String userId = jwtPayload.getString(USERID_FIELD);
        Method resourceMethod = resourceInfo.getResourceMethod();

        AuthenticateIdentityWithPrivileges annotation = resourceMethod
                .getAnnotation(AuthenticateIdentityWithPrivileges.class);

        // Privilege names are read only from the method-level annotation; the class-level
        // annotation that binds this filter is not consulted here.
        String[] privileges = annotation.privileges();

        if (logger.isDebugEnabled()) {
            logger.log(Logger.LOG_DEBUG, String.format(
                    "Checking if the user: '%s' has privileges: '%s' (MatchAtLeastOne: %b)", userId,
                    Arrays.toString(privileges), annotation.matchAtLeastOne()));
        }

        // An empty list means that authentication alone is enough, so the request continues with
        // no database access.
        if (privileges.length == 0) {
            // no privileges are defined.. let it pass
            return;
        }

        // REVISIT .. perhaps this should be moved to some kind of PrivilegeService.. this filter.. has no clue about
        // how the user is loaded or how the sign-on manager is stored in the session
        IDataAccessSession session = null;
        // Records whether this call opened the session, so the finally block closes only a session
        // it owns and leaves one that was already open in place.
        boolean newSession = false;
        try {
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();

            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            IUserKey key = new UserKey(userId);
            IUserServer userServer = (IUserServer) EntityServerProxy.getServer(key.getKeyedEntityQName());

            IUser user;
            try {
                // An unknown user becomes a 401 here instead of an exception, which the parent
                // would report as a 500.
                user = userServer.load(key, LockType.READ_LOCK);
            } catch (NoSuchRecordException e) {
                abortWithUnauthorized(requestContext, "User not found for userId: " + userId);
                return;
            }

            IApplicationProcessData inputData = new ApplicationProcessData();
            IApplicationProcessData outputData = new ApplicationProcessData();
            inputData.setData(SignedOnUser.ENTITY_DATA_TYPE, user);
            // Duplicate names in the annotation collapse, so {"VIEW", "VIEW", "EDIT"} becomes a
            // set of two names.
            inputData.setData(CoreUIDataTypes.PRIVILEGES, new HashSet<>(Arrays.asList(privileges)));
            inputData.setData(CheckPrivilegesForUserAction.MATCH_AT_LEAST_ONE_PRIVILEGE, annotation.matchAtLeastOne());

            // create an sign-on manager to lookup the privileges from the database
            inputData.setData(CheckPrivilegesForUserAction.SIGN_ON_MANAGER_CLASS,
                    DatabaseSignOnManager.class.getName());

            // The action runs directly rather than through a configured process, so it is given an
            // empty UIActionDef as its definition.
            CheckPrivilegesForUserAction action = new CheckPrivilegesForUserAction();
            action.setDefinition(new UIActionDef());

            IApplicationProcessOutcome outcome = action.execute(inputData, outputData);
            // Any outcome other than SUCCESS_OUTCOME is treated as missing privileges, and
            // PRIVILEGE_INFO is read only to enrich the debug log.
            if (!(CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome))) {
                if (logger.isDebugEnabled()) {
                    String missingPrivileges = null;
                    if (outputData.containsNotNullData(CheckPrivilegesForUserAction.PRIVILEGE_INFO)) {
                        missingPrivileges = (String) outputData
                                .getData(CheckPrivilegesForUserAction.PRIVILEGE_INFO);
                    }

                    logger.log(Logger.LOG_DEBUG,
                            String.format("User: '%s' doesn't have the privileges: '%s'", userId, missingPrivileges));
                }

                // the user doesn't have the required privileges
                abortWithUnauthorized(requestContext,
                        String.format("User '%s' doesn't have required privileges to perform this action", userId));
            }
        } finally {
            // The close runs after every path, including the early return for an unknown user.
            if (newSession) {
                DatabaseUtils.safeClose(session);
            }
        }
    }
}
