package com.lorvemex.mfc.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.cryptography.BaseCryptographyUtils;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The default sign on manager is the database one, which loads the user from the server of the
 * user entity. The tree registers no such server, so a sign on ends there, as a sign on failure
 * that names the user.
 */
class DatabaseSignOnManagerTest
{
	@Test
	void signOnLoadsTheUserFromTheUserServer()
	{
		ISignOnManager manager = SignOnManager.createSignOnManager();
		assertInstanceOf(DatabaseSignOnManager.class, manager);
		SignOnManagerException e = assertThrows(SignOnManagerException.class, () -> manager.attemptSignOn("alice", "pw", false, false));
		assertInstanceOf(UnknownServerException.class, e.getCause());
		// The exception message is the assertion message, so a failure shows what was reported.
		assertTrue(e.getMessage().contains("alice") && e.getCause().getMessage().contains(IUser.ENTITY_QNAME.toString()), e.getMessage());
	}

	@Test
	void storedDigestTakesThePasswordNotItselfAndClearTextStillMatches() throws Exception
	{
		// A private static method, reached by reflection; invoke takes null as receiver because it
		// is static.
		Method matches = DatabaseSignOnManager.class.getDeclaredMethod("passwordMatches", String.class, String.class);
		matches.setAccessible(true);
		String digest = BaseCryptographyUtils.createPasswordDigest("secret");
		// The stored value comes first, the entered password second.
		assertEquals(true, matches.invoke(null, digest, "secret"));
		// Entering the stored digest itself must not match.
		assertEquals(false, matches.invoke(null, digest, digest));
		// A stored clear-text password still matches the same text.
		assertEquals(true, matches.invoke(null, "pw", "pw"));
		assertEquals(true, matches.invoke(null, "correcthorsebattery", "correcthorsebattery"));
	}
}
