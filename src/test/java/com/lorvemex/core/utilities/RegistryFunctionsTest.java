package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.registry.Registry;

import org.junit.jupiter.api.Test;

/**
 * The main lists the names bound in the RMI registry on the configured port (127.0.0.1).
 */
class RegistryFunctionsTest
{
	@Test
	void mainListsTheBoundNames() throws Exception
	{
		Registry registry = RegistryFunctions.checkRMIRegistry(null);
		assertNotNull(registry);
		registry.rebind("cli-test", registry);
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			RegistryFunctions.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			registry.unbind("cli-test");
		}
		String printed = bytes.toString();
		assertTrue(printed.contains("RMI Server listening on port " + PropertyRegistry.getRmiServerPort()), printed);
		assertTrue(printed.contains(": 'cli-test'"), printed);
	}
}
