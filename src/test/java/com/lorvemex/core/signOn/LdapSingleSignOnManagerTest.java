package com.lorvemex.core.signOn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The LDAP single sign on manager issues no moniker of its own, so a moniker from elsewhere names
 * no user of it, also while a user is signed on through its delegate.
 */
class LdapSingleSignOnManagerTest
{
	@Test
	void aMonikerFromElsewhereGivesNoPrincipal() throws Exception
	{
		LdapSingleSignOnManager manager = new LdapSingleSignOnManager(new JndiSingleSignOnManagerTest.Internal());
		assertEquals(SignOnResponse.Result.SUCCESS, manager.attemptSignOn("alice").getResult());
		assertNull(manager.getUserPrincipal(new SignedOnUserMoniker("m0")));
	}
}
