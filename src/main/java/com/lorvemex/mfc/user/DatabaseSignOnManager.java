package com.lorvemex.mfc.user;

import com.lorvemex.core.cryptography.BaseCryptographyUtils;
import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignOnResponse;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Signs users on against the user entities of the database. A stored password may be a digest or
 * clear text; either is accepted.
 */
public class DatabaseSignOnManager extends SignOnManager
{
	/**
	 * The user source named in sign on responses.
	 */
	private static final String USER_SOURCE = "Database";

	/**
	 * A stored digest: a Base64 hash followed by its 12 character Base64 salt.
	 */
	private static final Pattern PASSWORD_DIGEST = Pattern.compile("[A-Za-z0-9+/]+={1,2}[A-Za-z0-9+/]{11}=");

	/**
	 * Per manager instance. It is set only by a successful validation and cleared only by signOff.
	 */
	private IUser signedOnUser;

	@Override
	protected SignOnResponse validateUserCredentials(String userId, String password, boolean isMonikerType, boolean isEntityKeyType)
		throws SignOnManagerException
	{
		// Checked before the entity key flag, so when both flags are true the moniker error is the
		// one reported.
		if (isMonikerType)
		{
			throw new SignOnManagerException(SignOnManagerException.INVALID_MONIKER_TYPE, "The database sign on manager does not sign on with monikers");
		}
		checkNotEntityKey(isEntityKeyType);
		// Null means no such record. A database failure throws SignOnManagerException instead.
		IUser user = findUser(userId);
		if (user == null)
		{
			// An unknown user gives INVALID_USER while a wrong password gives FAIL, so callers can
			// tell the two apart.
			return new SignOnResponse(SignOnResponse.Result.INVALID_USER, USER_SOURCE, null);
		}
		if (!passwordMatches(user.getPassword(), password))
		{
			return new SignOnResponse(SignOnResponse.Result.FAIL, USER_SOURCE, null);
		}
		// Failed attempts return before this point and leave any earlier signed-on user in place.
		signedOnUser = user;
		return new SignOnResponse(SignOnResponse.Result.SUCCESS, USER_SOURCE, user);
	}

	@Override
	protected SignOnResponse validateUserCredentials(String userId) throws SignOnManagerException
	{
		// No password is checked. Any user id found in the database signs on.
		IUser user = findUser(userId);
		if (user == null)
		{
			return new SignOnResponse(SignOnResponse.Result.INVALID_USER, USER_SOURCE, null);
		}
		signedOnUser = user;
		return new SignOnResponse(SignOnResponse.Result.SUCCESS, USER_SOURCE, user);
	}

	public static boolean passwordMatches(String stored, String password)
	{
		// A null on either side never matches, even when both are null.
		if (stored == null || password == null)
		{
			return false;
		}
		// MessageDigest.isEqual compares the whole byte arrays rather than stopping at the first
		// difference.
		if (MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8)))
		{
			// a clear text stored password; a digest is no password
			return !PASSWORD_DIGEST.matcher(stored).matches();
		}
		try
		{
			// A clear text stored password that differs from the given one also reaches this
			// point.
			return BaseCryptographyUtils.authenticatePassword(stored, password);
		}
		catch (CryptographyException e)
		{
			// the stored password is not a digest
			return false;
		}
	}

	@Override
	protected ISignedOnUser retrieveUser()
	{
		return signedOnUser;
	}

	@Override
	public boolean isSignedOn()
	{
		return signedOnUser != null;
	}

	@Override
	public void signOff() throws SignOnManagerException
	{
		// Only this instance forgets the user. Nothing is written to the database.
		signedOnUser = null;
	}

	@Override
	public Map<String, ?> getUserPrivileges() throws SignOnManagerException
	{
		if (signedOnUser == null)
		{
			throw new SignOnManagerException(SignOnManagerException.PRIVILEGES_NOT_FOUND, "No user is signed on");
		}
		return getUserPrivileges(signedOnUser);
	}

	/**
	 * The privileges the database holds for the user.
	 */
	@Override
	public Map<String, ?> getUserPrivileges(ISignedOnUser user) throws SignOnManagerException
	{
		// Privileges are reloaded from the database on every call, not taken from the user object
		// passed in.
		IUser storedUser = findUser(user.getUserId());
		// A user without privileges causes an exception rather than an empty map.
		if (storedUser == null || storedUser.getPrivileges() == null)
		{
			throw new SignOnManagerException(SignOnManagerException.PRIVILEGES_NOT_FOUND, "No privileges found for user " + user.getUserId());
		}
		return storedUser.getPrivileges();
	}

	@Override
	public ISignedOnUserPrincipal getUserPrincipal() throws SignOnManagerException
	{
		// The principal carries only the user id.
		return signedOnUser == null ? null : new UserPrincipal(signedOnUser.getUserId());
	}

	/**
	 * Stores a digest of the new password.
	 */
	@Override
	public void setPassword(ISignedOnUser user, String newPassword, boolean isEntityKeyType) throws SignOnManagerException
	{
		checkNotEntityKey(isEntityKeyType);
		// joins the thread's session, or opens one that it alone closes
		try (IDataAccessSession session = DataAccessContext.getSession())
		{
			IUserKey key = new UserKey(user.getUserId());
			IUserServer server = (IUserServer) EntityServerProxy.getServer(key.getKeyedEntityQName());
			// Loaded under an update lock so that the password is written to the same record that
			// was read.
			IUser storedUser = server.load(key, LockType.UPDATE_LOCK);
			// Only the digest of newPassword is stored, never the clear text.
			storedUser.setPassword(BaseCryptographyUtils.createPasswordDigest(newPassword));
			server.save(storedUser);
			// clearCache is empty in this class, so a subclass override runs here after the save.
			clearCache(user.getUserId());
		}
		catch (DatabaseException | UnknownServerException | CryptographyException e)
		{
			throw new SignOnManagerException(e, SignOnManagerException.UNEXPECTED_EXCEPTION, "Unable to set the password of user " + user.getUserId());
		}
	}

	/**
	 * Nothing is cached by this manager.
	 */
	@Override
	public void clearCache(String userId)
	{
	}

	/**
	 * Users are named by their user id, never by an entity key string.
	 */
	private static void checkNotEntityKey(boolean isEntityKeyType) throws SignOnManagerException
	{
		if (isEntityKeyType)
		{
			throw new SignOnManagerException(SignOnManagerException.INVALID_ENTITY_TYPE, "The database sign on manager takes user ids, not entity keys");
		}
	}

	/**
	 * @return the user, or null when the database holds no such user
	 */
	private IUser findUser(String userId) throws SignOnManagerException
	{
		return loadUser(new UserKey(userId));
	}

	/**
	 * Loads the user in the thread's data access session, or in a session of its own.
	 *
	 * @return the user, or null when the database holds no such user
	 */
	protected IUser loadUser(IUserKey key) throws SignOnManagerException
	{
		// joins the thread's session, or opens one that it alone closes
		try (IDataAccessSession session = DataAccessContext.getSession())
		{
			IUserServer server = (IUserServer) EntityServerProxy.getServer(key.getKeyedEntityQName());
			// A read lock is enough because nothing is written here.
			return server.load(key, LockType.READ_LOCK);
		}
		catch (NoSuchRecordException e)
		{
			// A missing record is the only failure turned into null. Every other load failure
			// becomes a SignOnManagerException.
			return null;
		}
		catch (DatabaseException | UnknownServerException e)
		{
			throw new SignOnManagerException(e, SignOnManagerException.UNEXPECTED_EXCEPTION, "Unable to load user " + key.getUserId());
		}
	}
}
