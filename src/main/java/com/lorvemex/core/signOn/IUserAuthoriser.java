package com.lorvemex.core.signOn;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;

import java.util.List;

/**
 * Basic interfaces supported by classes that perform authorisations.
 *
 */
public interface IUserAuthoriser
{
	/**
	 * Check authorisation for a role.
	 * @param user
	 * @param role
	 * @param system
	 * @param context
	 * @return AuthorisationResponse
	 */
	public AuthorisationResponse userHasRole(String user, String role, String system, String context);	    
		
	/**
	 * Checks to see if the logged on user is a valid replacement for the given user and a specified role.
	 * @param requestedUserId the user who is to be replaced.
	 * @param replacingUserId the user who is to replace.
	 * @param context the current context.
	 * @param role the role being checked for.
	 * @return a result object detailing the result of the check.
	 */
	public AuthorisationResponse isValidReplacement(String requestedUserId, String replacingUserId, String role, String context);    
    
    /**
     * Replacement check for a role, like isValidReplacement, but it takes a list of user ids where
     * that method takes a context. How the list limits the check is up to the implementation.
     * Throws no checked exceptions, unlike userHasPrivilege.
     */
    public AuthorisationResponse isValidReplacementForUsers(String requestedUserId, String replacingUserId, String role, List<String> users);

	/**
	 * Check authorisation for a privilege.
	 * @param user
	 * @param privilege
	 * @param system
	 * @param context
	 * @return AuthorisationResponse
	 */
	public AuthorisationResponse userHasPrivilege(String user, String privilege, String system, String context)
		throws DatabaseException, UnknownServerException;
}
