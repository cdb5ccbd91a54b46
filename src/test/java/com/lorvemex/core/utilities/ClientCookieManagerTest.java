/*
 * Checks the default CookieHandler after removeSessionCookies. A response from shop.example.com
 * sets one cookie for itself and one with Domain=bank.example.org, and only the first is stored.
 */
package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The process-wide cookie store keeps a server's own cookies only.
 */
class ClientCookieManagerTest
{
	@Test
	void aServerCannotSetCookiesForAnotherDomain() throws Exception
	{
		// Clears cookies left by earlier tests, because the assertion lists every stored cookie.
		ClientCookieManager.removeSessionCookies();
		CookieManager manager = (CookieManager) CookieHandler.getDefault();
		manager.put(new URI("http://shop.example.com/"), Collections.singletonMap("Set-Cookie",
			Arrays.asList("own=1", "planted=1; Domain=bank.example.org")));
		assertEquals(Arrays.asList("own"), manager.getCookieStore().getCookies().stream().map(c -> c.getName()).toList());
	}
}
