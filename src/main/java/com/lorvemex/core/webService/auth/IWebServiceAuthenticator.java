package com.lorvemex.core.webService.auth;

import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.signOn.AuthenticationResponse;

import java.io.IOException;

/**
 * Interface for Web service Authentication purpose
 * 
 */
public interface IWebServiceAuthenticator<T>
{
	/**
	 * Authenticates local user
	 * @param service service description
	 * @param userId userId of the user to be authenticated
	 * @param password password of the user to be authenticated
	 * @param webServiceAccessContext to store user and pin for further use
	 * @return
	 */
	AuthenticationResponse authenticateUser(T service, String userId, String password, IWebServiceAccessContext webServiceAccessContext);

	/**
	 * Authenticates local user
	 * @param service service description
	 * @param basicAuth authentication string in basic-auth format
	 * @param webServiceAccessContext to store user and pin for further use
	 * @return
	 */
	AuthenticationResponse authenticateUserBasicAuth(T service, String basicAuth, IWebServiceAccessContext webServiceAccessContext)
			throws CryptographyException, IOException;

	/**
	 * Authenticates local user
	 * @param service service description
	 * @param digestAuth authentication string in digest-auth format
	 * @param webServiceAccessContext to store user and pin for further use
	 * @return
	 */
	AuthenticationResponse authenticateUserDigestAuth(T service, String digestAuth, IWebServiceAccessContext webServiceAccessContext)
			throws CryptographyException, IOException;

	/**
	 * Authenticates local user
	 * @param service service description
	 * @param token token containing auth details
	 * @param webServiceAccessContext to store user and pin for further use
	 * @return
	 */
	AuthenticationResponse authenticateUserTokenAuth(T service, String token, IWebServiceAccessContext webServiceAccessContext);

}
