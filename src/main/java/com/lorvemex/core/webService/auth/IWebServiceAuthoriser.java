package com.lorvemex.core.webService.auth;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;

/**
 * Interface for resolving the privilege
 * 
 */
public interface IWebServiceAuthoriser<T>
{
	/**
	 * Gets the access control privilege associated with the method, if not found defaults to 
	 * getDefaultServiceMethodPrivilege()
	 * @param service Service description
	 * @param serviceName name of service
	 * @param methodName method to be invoked
	 * @return access control privilege associated with this method
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	String resolveAccessControlPrivilege(T service, String serviceName, String methodName)
			throws UnknownServerException, DatabaseException;
	
	/**
	 * Gets the default privilege for the service and method
	 * @param serviceName name of service
	 * @param methodName method to be invoked
	 * @return access control privilege associated with this method
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	String getDefaultServiceMethodPrivilege(String serviceName, String methodName) throws UnknownServerException, DatabaseException;

	/**
	 * Checks to see if a user has specified access privilege on specified resource.
	 * @param user user to be checked for.
	 * @param privilege privilege to be tested
	 * @param resource resource on which privilege has to be tested
	 * @return true if privilege is allowed, otherwise false.
	 * @throws DatabaseException DatabaseException when looking up data.
	 * @throws UnknownServerException UnknownServerException thrown.
	 */
	boolean testPrivilege(String user, String privilege, String resource) throws DatabaseException,
			UnknownServerException;
	
	/**
	 * Checks if the user is authorised to perform the said action, if not throws an exception
	 * @param user user to be checked for.
	 * @param privilege privilege to be tested
	 * @param resource resource on which privilege has to be tested
	 * @return true if the user has privilege to perform the action
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 */
	boolean authoriseAccess(String user, String privilege, String resource) throws DatabaseException,
			UnknownServerException;
}
