/*
 * Checks that a password sign-on through JndiSingleSignOnManager registers the user in a registry
 * reached by JNDI and yields a moniker that a second manager can sign on with. The test first
 * points the core JNDI setting at the in-memory context factory. It then binds one Registry under
 * java:comp/env/SingleSignOnRegistry, and the test expects every manager to find that same map of
 * monikers to principals. Each manager wraps its own Internal, which accepts only user alice with
 * password pw.
 */
package com.lorvemex.core.signOn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorvemex.core.jndi.InMemoryInitialContextFactory;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;
import com.lorvemex.singleSignOn.ISingleSignOnRegistry;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Single sign on through the JNDI registry (the default single sign on manager): a password sign
 * on through the delegate registers the user and issues a moniker; a second manager signs the
 * same user on with that moniker alone. A failed sign on issues none, an unknown moniker fails.
 */
class JndiSingleSignOnManagerTest
{
	/** The registry a single sign on server would bind; monikers are numbered. */
	static class Registry implements ISingleSignOnRegistry
	{
		/**
		 * Maps each issued moniker to the principal registered under it.
		 */
		final Map<String, ISignedOnUserPrincipal> users = new HashMap<String, ISignedOnUserPrincipal>();

		public String registerUser(ISignedOnUserPrincipal principal)
		{
			// The moniker comes from the current map size, so the first registration gets m0 and
			// the next m1.
			String moniker = "m" + users.size();
			users.put(moniker, principal);
			return moniker;
		}

		public void unregisterUser(String userId)
		{
			// Removes every entry whose principal has this user id, so a user registered twice
			// loses both monikers.
			users.values().removeIf(p -> p.getUserId().equals(userId));
		}

		public boolean isSignedOn(String moniker)
		{
			return users.containsKey(moniker);
		}

		public String lookupUserId(String moniker)
		{
			// An unknown moniker makes get return null, so this throws NullPointerException.
			return users.get(moniker).getUserId();
		}

		public ISignedOnUserPrincipal getUserPrincipal(String moniker)
		{
			// Returns null for an unknown moniker.
			return users.get(moniker);
		}
	}

	/** The internal sign on manager: user "alice", password "pw". */
	static class Internal extends SignOnManager
	{
		/**
		 * Holds the user of the last successful sign-on. signOff clears it, and isSignedOn tests
		 * it.
		 */
		ISignedOnUser user;

		protected SignOnResponse validateUserCredentials(String userId, String password, boolean a, boolean b)
		{
			// Only the password pw passes on to the user check. Any other password gives FAIL with
			// no user, and the two flags are ignored.
			return "pw".equals(password) ? validateUserCredentials(userId) : new SignOnResponse(SignOnResponse.Result.FAIL, null, null);
		}

		protected SignOnResponse validateUserCredentials(String userId)
		{
			if (!"alice".equals(userId))
				return new SignOnResponse(SignOnResponse.Result.INVALID_USER, null, null);
			// A dynamic proxy stands in for the user. getUserId returns the checked id and every
			// other method returns null, so a method with a primitive return type would throw
			// NullPointerException.
			user = (ISignedOnUser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ISignedOnUser.class },
					(p, m, args) -> m.getName().equals("getUserId") ? userId : null);
			return new SignOnResponse(SignOnResponse.Result.SUCCESS, null, user);
		}

		protected ISignedOnUser retrieveUser() { return user; }
		public boolean isSignedOn() { return user != null; }
		public void signOff() { user = null; }
		public Map<String, ?> getUserPrivileges() { return null; }
		public Map<String, ?> getUserPrivileges(ISignedOnUser u) { return null; }
		public ISignedOnUserPrincipal getUserPrincipal() { return null; }
		public void setPassword(ISignedOnUser u, String p, boolean f) { }
		public void clearCache(String userId) { }
	}

	@Test
	void passwordSignOnIssuesAMonikerThatSignsOnElsewhere() throws Exception
	{
		// Must run before any manager is built, since the test expects the managers to look the
		// registry up through this factory.
		PropertyRegistry.getCoreConfigs().setProperty("Common.DBJNDIInitialContextFactory", InMemoryInitialContextFactory.class.getName());
		Registry registry = new Registry();
		new InMemoryInitialContextFactory().getInitialContext(null).bind("java:comp/env/SingleSignOnRegistry", registry);

		JndiSingleSignOnManager first = new JndiSingleSignOnManager(new Internal());
		// On success the test expects a moniker for alice to be registered in the bound registry.
		assertEquals(SignOnResponse.Result.SUCCESS, first.attemptSignOn("alice", "pw", false, false).getResult());
		ISignedOnUserMoniker moniker = first.getSignedOnUserMoniker();
		assertNotNull(moniker);
		assertEquals("alice", first.getUserPrincipal().getUserId());

		JndiSingleSignOnManager second = new JndiSingleSignOnManager(new Internal());
		// The new moniker object carries only the string. The second manager must therefore
		// resolve alice from the registry, not from the first manager's objects.
		SignOnResponse response = second.attemptSignOn(new SignedOnUserMoniker(moniker.getMonikerString()));
		assertEquals(SignOnResponse.Result.SUCCESS, response.getResult());
		assertEquals("alice", second.getSignedOnUser().getUserId());

		// Once the first manager signs off, the same moniker fails, so the test expects signOff to
		// remove alice from the registry.
		first.signOff();
		assertEquals(SignOnResponse.Result.FAIL, new JndiSingleSignOnManager(new Internal()).attemptSignOn(moniker).getResult());

		JndiSingleSignOnManager failed = new JndiSingleSignOnManager(new Internal());
		// Internal rejects the wrong password, so no moniker is issued.
		assertEquals(SignOnResponse.Result.FAIL, failed.attemptSignOn("alice", "wrong", false, false).getResult());
		assertNull(failed.getSignedOnUserMoniker());
	}
}
