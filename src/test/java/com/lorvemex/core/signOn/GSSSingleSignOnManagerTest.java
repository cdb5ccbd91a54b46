/*
 * Replaces the JVM-wide JAAS Configuration so that only "Client" maps to the test's login module,
 * letting password sign-ons run without Kerberos. The previous configuration is restored after
 * each test. The module reads the name and password through the callbacks the manager supplies. It
 * fails with messages carrying Kerberos error numbers, and the test checks which SignOnResponse
 * result each number produces. The token test parses a three-byte Negotiate token, checks that a
 * Basic header yields no token, and expects a plain moniker to throw.
 */
package com.lorvemex.core.signOn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.signOn.tokens.NegotiateToken;
import com.lorvemex.core.signOn.tokens.TokenFactory;

import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Kerberos single sign on manager, as far as it runs without a KDC: a password sign on goes
 * through the JAAS "Client" login (here a login module of the test that answers as Kerberos
 * would), and the realm-qualified principal signs on internally without its realm; Kerberos error
 * codes in the login failure become the response. A "Negotiate" token is parsed and validated
 * through the "Server" login, which fails here, so the sign on fails.
 */
class GSSSingleSignOnManagerTest
{
	/** Accepts alice/pw as alice@TEST.REALM; bob is revoked (Kerberos code 18), carol expired (23). */
	public static class KerberosLikeLoginModule implements LoginModule
	{
		/**
		 * Filled by initialize; commit adds the principal to it.
		 */
		private Subject subject;
		/**
		 * Supplies the name and password that login asks for.
		 */
		private CallbackHandler handler;
		/**
		 * Kept from login so commit can name the principal.
		 */
		private String user;

		public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options)
		{
			this.subject = subject;
			this.handler = handler;
		}

		/**
		 * Any callback failure is rethrown as a LoginException. The name is checked before the
		 * password, so bob and carol fail with codes 18 and 23 whatever password they give. Anyone
		 * else needs "pw", or the login fails with code 24.
		 */
		public boolean login() throws LoginException
		{
			NameCallback name = new NameCallback("user");
			PasswordCallback password = new PasswordCallback("password", false);
			try
			{
				handler.handle(new Callback[] { name, password });
			}
			catch (Exception e)
			{
				throw new LoginException(e.toString());
			}
			user = name.getName();
			if (user.equals("bob"))
				throw new LoginException("Clients credentials have been revoked (18)");
			if (user.equals("carol"))
				throw new LoginException("Password has expired - change password to reset (23)");
			if (!"pw".equals(new String(password.getPassword())))
				throw new LoginException("Pre-authentication information was invalid (24)");
			return true;
		}

		public boolean commit()
		{
			subject.getPrincipals().add(() -> user + "@TEST.REALM");
			return true;
		}

		public boolean abort()
		{
			return true;
		}

		public boolean logout()
		{
			return true;
		}
	}

	/**
	 * JUnit creates a new instance for each test by default, so this captures the configuration in
	 * force before each test.
	 */
	private final Configuration previous = Configuration.getConfiguration();

	@AfterEach
	void restore()
	{
		Configuration.setConfiguration(previous);
	}

	@Test
	void passwordSignOnThroughTheClientLogin() throws Exception
	{
		// setConfiguration changes the whole JVM, which is why restore puts the previous one back.
		Configuration.setConfiguration(new Configuration()
		{
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				// Only the name "Client" gets an entry, marked REQUIRED; any other name gets null.
				return name.equals("Client") ? new AppConfigurationEntry[] { new AppConfigurationEntry(KerberosLikeLoginModule.class.getName(),
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.emptyMap()) } : null;
			}
		});
		GSSSingleSignOnManager manager = new GSSSingleSignOnManager(new JndiSingleSignOnManagerTest.Internal());
		SignOnResponse response = manager.attemptSignOn("alice", "pw", false, false);
		assertEquals(SignOnResponse.Result.SUCCESS, response.getResult());
		assertEquals("alice", response.getUser().getUserId());

		assertEquals(SignOnResponse.Result.USER_DISABLED, manager.attemptSignOn("bob", "pw", false, false).getResult());
		assertEquals(SignOnResponse.Result.PASSWORD_EXPIRED, manager.attemptSignOn("carol", "pw", false, false).getResult());
		// A wrong password fails with code 24, which must come out as a plain FAIL.
		assertEquals(SignOnResponse.Result.FAIL, manager.attemptSignOn("alice", "no", false, false).getResult());
	}

	@Test
	void negotiateTokenIsValidatedByTheServerLogin() throws Exception
	{
		// The three bytes encode to the Base64 text "YAEA", which follows the "Negotiate " scheme
		// name.
		ISignedOnUserMoniker token = TokenFactory.parseToken("Negotiate " + java.util.Base64.getEncoder().encodeToString(new byte[] { 0x60, 1, 0 }));
		assertInstanceOf(NegotiateToken.class, token);
		assertEquals(3, ((NegotiateToken) token).getData().length);
		// A header with the Basic scheme yields no token at all.
		assertNull(TokenFactory.parseToken("Basic YTpi"));

		GSSSingleSignOnManager manager = new GSSSingleSignOnManager(new JndiSingleSignOnManagerTest.Internal());
		assertEquals(SignOnResponse.Result.FAIL, manager.attemptSignOn(token).getResult());
		// A moniker that is not a Negotiate token makes the manager throw instead of returning a
		// FAIL response.
		assertThrows(SignOnManagerException.class, () -> manager.attemptSignOn(new SignedOnUserMoniker("m0")));
	}
}
