/*
 * Decides whether a user may call a web service method. Privilege ids under the services prefix
 * are loaded from the process-privilege server into one static list, and a
 * NEW/INITIALISING/INITIALISED state records whether that load worked.
 * getDefaultServiceMethodPrivilege builds an id from the service and method names and returns it
 * only if that id was loaded. authoriseAccess checks the user for that id through the subclass's
 * authoriser. Subclasses supply the authenticator and the authoriser.
 */
package com.lorvemex.core.webService.auth;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.MatchTextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.signOn.AuthorisationResponse;
import com.lorvemex.core.signOn.IUserAuthenticator;
import com.lorvemex.core.signOn.IUserAuthoriser;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processPrivilege.IProcessPrivilegeKey;
import com.lorvemex.coreUI.processPrivilege.IProcessPrivilegeServer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Maps service and method names to "com.lorvemex.services.<Service>[.<Method>].Run" privileges and
 * checks users against them, falling back to the all-services privilege.
 */
public abstract class WebServiceAccessControl<T> implements IWebServiceAuthenticator<T>, IWebServiceAuthoriser<T> {

	private static final String SERVICE_PRIVILEGE_PREFIX = "com.lorvemex.services.";
	private static final String ALL_SERVICES_RUN_PRIVILEGE = "com.lorvemex.services.AllServices.Run";
	private static final Logger logger = Logger.getLogger(WebServiceAccessControl.class);
	/**
	 * The state belongs to each instance, while the privilege list is shared by all instances; a
	 * failed load sets the state back to NEW so a later call can retry.
	 */
	private WebServiceAccessControlStatus state = WebServiceAccessControlStatus.NEW;

	/**
	 * Static, so a load by any instance replaces the list that every instance reads.
	 */
	private static List<String> privileges;

	public synchronized void init() {

		// Loads only from NEW; an instance that is already loaded skips this.
		if (state == WebServiceAccessControlStatus.NEW)
			loadPrivileges();
	}

	public synchronized void reInit() {

		// Unlike init, this also reloads when the state is INITIALISED, which picks up privileges
		// added since; it does nothing while INITIALISING.
		if (state == WebServiceAccessControlStatus.NEW || state == WebServiceAccessControlStatus.INITIALISED)
			loadPrivileges();
	}

	public WebServiceAccessControlStatus getState() {
		return state;
	}

	public void setState(WebServiceAccessControlStatus state) {
		this.state = state;
	}

	@Override
	public String getDefaultServiceMethodPrivilege(String serviceName, String methodName) throws DatabaseException {

		// if no service privileges loaded, see if any have since made available
		if (privileges == null || privileges.isEmpty()) {
			// An empty list also triggers a reload, so if the server has no service privileges,
			// every call here queries it again.
			reInit();
		}

		String privilege = null;
		// After a failed load the state is NEW, so this returns null, as it also does for an empty
		// service name.
		if (state == WebServiceAccessControlStatus.INITIALISED && StringUtils.notEmpty(serviceName)) {
			if (StringUtils.notEmpty(methodName)) {
				// For service "Orders" and method "get" this gives
				// "com.lorvemex.services.Orders.get.Run".
				privilege = SERVICE_PRIVILEGE_PREFIX + serviceName + "." + methodName + ".Run";
			} else {
				privilege = SERVICE_PRIVILEGE_PREFIX + serviceName + ".Run";
			}

			// An id that was built but not loaded, such as "com.lorvemex.services.Orders.get.Run"
			// with no matching privilege, gives null.
			if (privileges.contains(privilege))
				return privilege;
		}

		return null;
	}

	@Override
	public boolean testPrivilege(String userId, String passwordDigest, String privilegeId)
			throws DatabaseException, UnknownServerException {

		// userId is passed both as the requesting user and as the user being checked; any result
		// other than SUCCESS counts as denied.
		AuthorisationResponse authorisationResponse = getAuthoriser().userHasPrivilege(userId, passwordDigest, userId,
				privilegeId);
		return AuthorisationResponse.AuthorisationResult.SUCCESS == authorisationResponse.getResult();
	}

	@Override
	public boolean authoriseAccess(String userId, String passwordDigest, String privilegeId)
			throws DatabaseException, UnknownServerException {

		boolean authorised = false;

		// A null privilege, as getDefaultServiceMethodPrivilege returns for an unknown method,
		// goes straight to the all-services check.
		if (privilegeId != null) {
			authorised = testPrivilege(userId, passwordDigest, privilegeId);
		}

		if (!authorised) {
			authorised = testPrivilege(userId, passwordDigest, ALL_SERVICES_RUN_PRIVILEGE);
		}

		return authorised;
	}

	private void loadPrivileges() {

		// The list is replaced before the query, so a failed load leaves it empty or partly filled
		// and the state NEW.
		state = WebServiceAccessControlStatus.INITIALISING;
		privileges = new ArrayList<String>();

		// The privilege server is queried inside a data access session, which try-with-resources
		// closes on every path.
		try (IDataAccessSession dataAccess = DataAccessContext.getSession()) {
			IProcessPrivilegeServer privilegeServer = (IProcessPrivilegeServer) EntityServerProxy.getServer(
					new QName("http://www.lorvemex.com/core", "processPrivilege", "core"));

			IListCriteria listCriteria = new ListCriteria();
			// Limits the listing to privilege ids that match the services prefix.
			MatchTextValueFilter privilegeFilter = new MatchTextValueFilter("PrivilegeId", SERVICE_PRIVILEGE_PREFIX);
			listCriteria.getFilters().add(privilegeFilter);
			List<IKeyedListElement> applicationProcessPrivileges = privilegeServer.listAll(listCriteria);

			for (IKeyedListElement<IProcessPrivilegeKey> privilegeElement : applicationProcessPrivileges) {
				// Each row's "privilege" field is taken as the privilege id string.
				privileges.add((String) privilegeElement.getData().get("privilege"));
			}

		} catch (UnknownServerException e) {
			logger.log(Logger.LOG_ERROR, "Failed get ProcessPrivilegeDBServer", e);
			state = WebServiceAccessControlStatus.NEW;
			return;
		} catch (DatabaseException e) {
			logger.log(Logger.LOG_ERROR, "Failed get load privileges", e);
			state = WebServiceAccessControlStatus.NEW;
			return;
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed get load privileges", e);
			state = WebServiceAccessControlStatus.NEW;
			return;
		}

		state = WebServiceAccessControlStatus.INITIALISED;
	}

	public abstract IUserAuthenticator getAuthenticator();

	public abstract IUserAuthoriser getAuthoriser();
}
