package com.lorvemex.mfc.user;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;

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
		assertTrue(e.getMessage().contains("alice") && e.getCause().getMessage().contains(IUser.ENTITY_QNAME.toString()), e.getMessage());
	}
}
