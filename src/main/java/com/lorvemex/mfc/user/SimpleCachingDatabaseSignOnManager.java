package com.lorvemex.mfc.user;

import com.lorvemex.core.signOn.SignOnManagerException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A database sign on manager that keeps the users it has loaded, shared by all instances, until
 * their cache entry is cleared.
 */
public class SimpleCachingDatabaseSignOnManager extends DatabaseSignOnManager
{
	/**
	 * This map is static, so every instance shares it. ConcurrentHashMap rejects null keys, so a
	 * key with a null user id fails here.
	 */
	private static final Map<String, IUser> users = new ConcurrentHashMap<String, IUser>();

	@Override
	protected IUser loadUser(IUserKey key) throws SignOnManagerException
	{
		IUser user = users.get(key.getUserId());
		if (user == null)
		{
			user = super.loadUser(key);
			// A user that is not found is not cached, so each later lookup for it reaches the
			// database again.
			if (user != null)
			{
				users.put(key.getUserId(), user);
			}
		}
		return user;
	}

	@Override
	public void clearCache(String userId)
	{
		// The next load of this user reads the database again.
		users.remove(userId);
	}
}
