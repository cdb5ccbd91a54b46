/*
 * Checks that RegistryFunctions.main prints the port of the RMI registry and the names bound in
 * it. The test binds an exported remote object as cli-test in the registry returned by
 * checkRMIRegistry, then captures main's standard output. The finally restores output, unbinds the
 * name and unexports the object.
 */
package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.Remote;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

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
		// An empty Remote is enough, since only the bound name is checked. Port 0 lets the system
		// choose the export port.
		Remote bound = new Remote() {};
		registry.rebind("cli-test", UnicastRemoteObject.exportObject(bound, 0));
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
			UnicastRemoteObject.unexportObject(bound, true);
		}
		String printed = bytes.toString();
		assertTrue(printed.contains("RMI Server listening on port " + PropertyRegistry.getRmiServerPort()), printed);
		assertTrue(printed.contains(": 'cli-test'"), printed);
	}
}
