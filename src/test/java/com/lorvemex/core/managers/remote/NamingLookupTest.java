package com.lorvemex.core.managers.remote;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.rmi.RemoteException;

import org.junit.jupiter.api.Test;

/**
 * A name looked up where no registry answers gives the lookup's error, not a null object.
 */
class NamingLookupTest
{
	@Test
	void failedLookupThrowsItsError()
	{
		// Port 1 on the loopback has no registry, so the lookup must throw rather than return
		// null.
		assertThrows(RemoteException.class, () -> NamingLookup.lookup("rmi://127.0.0.1:1/Nothing"));
	}
}
