/*
 * Authenticates web-service callers of Axis2 services and resolves the privilege a service method
 * needs. A single lazily created instance loads one class by name, instantiates it separately as
 * authenticator and as authoriser, and delegates credential checks to it. The basic and digest
 * entry points split a "user:secret" string and pass it to authenticateUser. That method checks a
 * password digest and, on success, stores the user id and an encrypted, Base64-encoded copy of the
 * password in the access context. Token authentication always returns FAILED.
 */
package com.lorvemex.core.webService.auth;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.cryptography.CryptographyUtils;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.signOn.AuthenticationResponse;
import com.lorvemex.core.signOn.IUserAuthenticator;
import com.lorvemex.core.signOn.IUserAuthoriser;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;

import java.io.IOException;

import org.apache.axis2.description.AxisDescription;

/**
 * This is the class to authorise.
 * 
 */
public class Axis2WebServiceAccessControl extends WebServiceAccessControl<AxisDescription>
{
	/**
	 * Both roles name the same class, but it is loaded and instantiated twice, so the
	 * authenticator and authoriser are distinct objects.
	 */
	private static final String AUTHENTICATOR_CLASS = "com.lorvemex.mfc.signOn.UserAuthService";

	private static final String AUTHORISER_CLASS = "com.lorvemex.mfc.signOn.UserAuthService";

	/**
	 * The name of the parameter to be set in an lorvemex service to denote which privilege has to be checked.
	 */
	private static final String LORVEMEX_ACCESS_CONTROL_PRIVILEGE = "Lorvemex.AccessControl.Privilege";
	/**
	 * Username of a user logged in for this service request.
	 */
	public static final String AUTENTICATED_USER_DATA_NAME = "lorvemex.service.AuthenticatedUser";
	/**
	 * Context key for the authenticated user id, typed as String.
	 */
	public static final IApplicationProcessDataType AUTENTICATED_USER_DATA = new ApplicationProcessDataType(AUTENTICATED_USER_DATA_NAME, String.class.getName());
	/**
	 * PIN of the user logged in for this service request.
	 */
	public static final String SIGNON_PIN_DATA_NAME = "lorvemex.signOn.PIN";
	/**
	 * Context key for the encrypted, Base64-encoded password stored after a successful sign-on.
	 */
	public static final IApplicationProcessDataType SIGNON_PIN_DATA = new ApplicationProcessDataType(SIGNON_PIN_DATA_NAME, String.class.getName());

	private static final Logger logger = Logger.getLogger(Axis2WebServiceAccessControl.class);
	private static Axis2WebServiceAccessControl instance;
	private IUserAuthenticator authenticator;
	private IUserAuthoriser authoriser;

	/**
	 * Any load or instantiation failure is only logged, leaving the matching field null.
	 */
	private Axis2WebServiceAccessControl()
	{
		try
		{
			Class<?> delegatorClass = Axis2WebServiceAccessControl.class.getClassLoader().loadClass(AUTHENTICATOR_CLASS);
			// A loaded class that does not implement the interface is silently skipped and the
			// field stays null.
			if (IUserAuthenticator.class.isAssignableFrom(delegatorClass))
			{
				this.authenticator = (IUserAuthenticator) delegatorClass.newInstance();
			}
			delegatorClass = Axis2WebServiceAccessControl.class.getClassLoader().loadClass(AUTHORISER_CLASS);
			if (IUserAuthoriser.class.isAssignableFrom(delegatorClass))
			{
				this.authoriser = (IUserAuthoriser) delegatorClass.newInstance();
			}
		}
		catch (ClassNotFoundException e)
		{
			logger.log(Logger.LOG_ERROR, "Class not found", e);
		}
		catch (InstantiationException e)
		{
			logger.log(Logger.LOG_ERROR, "Instantiation Exception", e);
		}
		catch (IllegalAccessException e)
		{
			logger.log(Logger.LOG_ERROR, "IllegalAccess Exception", e);
		}
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls create only one
	 * instance.
	 */
	public static Axis2WebServiceAccessControl getInstance()
	{
		if (instance == null)
		{
			synchronized (Axis2WebServiceAccessControl.class)
			{
				if (instance == null)
				{
					instance = new Axis2WebServiceAccessControl();
				}
			}
		}
		return instance;
	}

	@Override
	public AuthenticationResponse authenticateUser(AxisDescription service, String userid, String password, IWebServiceAccessContext webServiceAccessContext)
	{
		String passwordDigest = null;

		// Starts as FAILED so that a caught exception, or a non-success result, returns failure.
		AuthenticationResponse response = AuthenticationResponse.FAILED;
		try
		{
			// The stored digest for the user is fetched first and combined with the supplied
			// password; an unknown user raises NoSuchRecordException.
			passwordDigest = CryptographyUtils.createPasswordDigest(password, this.getUserPasswordDigest(userid));

			response = this.authenticator.authenticateUser(userid, passwordDigest);

			// The context is written only on success, so a failed sign-on leaves it unchanged.
			if (response.getResult().equals(AuthenticationResponse.AuthenticationResult.SUCCESS))
			{
				webServiceAccessContext.addDataItem(Axis2WebServiceAccessControl.AUTENTICATED_USER_DATA, userid);
				// The password is encrypted with the internal transient key and then
				// Base64-encoded before being stored as the sign-on PIN.
				byte[] output = CryptographyUtils.encryptUsingInternalTransientKey(password.getBytes()); // User pin stored in logged user info
				webServiceAccessContext.addDataItem(Axis2WebServiceAccessControl.SIGNON_PIN_DATA, Base64.encodeBytes(output));
			}
		}
		catch (NoSuchRecordException e)
		{
			logger.log(Logger.LOG_ERROR, "User not found in system database for User Id: " + userid, e);
			response = AuthenticationResponse.FAILED;
		}
		catch (CryptographyException e)
		{
			logger.log(Logger.LOG_ERROR, "Error decrypting user PIN", e);
			response = AuthenticationResponse.FAILED;
		}

		return response;
	}

	public String getUserPasswordDigest(String userName) throws NoSuchRecordException
	{
		return this.authenticator.getUserPasswordDigest(userName);
	}

	@Override
	public AuthenticationResponse authenticateUserBasicAuth(AxisDescription service, String basicAuth, IWebServiceAccessContext webServiceAccessContext) throws CryptographyException, IOException
	{
		AuthenticationResponse response = AuthenticationResponse.FAILED;
		// A string without a colon returns FAILED without any lookup.
		if (basicAuth.indexOf(':') != -1)
		{
			// The split limit of 2 keeps later colons in the password: "u1 :a:b" gives user "u1"
			// and password "a:b"; only the user id is trimmed.
			String userId = basicAuth.split(":", 2)[0].trim();
			String password = basicAuth.split(":", 2)[1];
			response = this.authenticateUser(service, userId, password, webServiceAccessContext);
		}
		return response;
	}

	@Override
	public AuthenticationResponse authenticateUserDigestAuth(AxisDescription service, String digestAuth, IWebServiceAccessContext webServiceAccessContext) throws CryptographyException, IOException
	{
		String password;
		AuthenticationResponse response = AuthenticationResponse.FAILED;
		if (digestAuth.indexOf(':') != -1)
		{
			// The part after the first colon is trimmed, Base64-decoded, and decrypted with the
			// system key to obtain the password.
			String userId = digestAuth.split(":")[0].trim();
			byte[] output = CryptographyUtils.decryptUsingSystemKey(Base64.decode(digestAuth.split(":")[1].trim()));
			password = new String(output);
			response = this.authenticateUser(service, userId, password, webServiceAccessContext);
		}
		return response;
	}

	@Override
	public AuthenticationResponse authenticateUserTokenAuth(AxisDescription service, String token, IWebServiceAccessContext webServiceAccessContext)
	{
		//TODO user token authentication
		return AuthenticationResponse.FAILED;
	}

	@Override
	public String resolveAccessControlPrivilege(AxisDescription service,
			String serviceName,
			String methodName) throws UnknownServerException, DatabaseException
	{
		// A Privilege parameter set on the Axis description takes precedence, and its value is
		// cast to String.
		String privilege = service.getParameter(LORVEMEX_ACCESS_CONTROL_PRIVILEGE) != null ? (String)service.getParameter(LORVEMEX_ACCESS_CONTROL_PRIVILEGE).getValue():null;
		if (privilege == null)
		{
			// Without that parameter, the default privilege for the service and method is looked
			// up.
			privilege = getDefaultServiceMethodPrivilege(serviceName, methodName);
		}
		return privilege;
	}

	@Override
	public IUserAuthenticator getAuthenticator() 
	{
		// Null if the constructor could not load or instantiate the delegate class.
		return authenticator;
	}

	@Override
	public IUserAuthoriser getAuthoriser() 
	{
		return authoriser;
	}	
}
