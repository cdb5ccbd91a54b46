/*
 * Builds a package of two processes that both name the resource acme.OrderMessages; the first also
 * names a resource marked as a class. It asks a deployment context for the entity keys to add to
 * the home. The keys are compared as a set, which ignores order and repeats, so the test requires
 * only that OrderMessages is there and the class resource is not.
 */
package com.lorvemex.coreUI.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.packages.IMessageResourceElement;
import com.lorvemex.core.packages.MessageResourceElement;
import com.lorvemex.core.packages.Package;
import com.lorvemex.core.packages.PackageProcess;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class CoreUIPackageDeploymentContextTest
{
	@Test
	void addsTheFileMessageResourcesOfThePackageProcessesToTheHome() throws Exception
	{
		MessageResourceElement compiled = new MessageResourceElement("acme.CompiledMessages");
		// Marking the resource as a class is what keeps acme.CompiledMessages out of the expected
		// keys.
		compiled.setClass(true);
		Package pkg = new Package();
		pkg.addProcess(process(new MessageResourceElement("acme.OrderMessages"), compiled));
		pkg.addProcess(process(new MessageResourceElement("acme.OrderMessages")));

		// Built with the name "Test" and this test's class loader.
		Collection<IEntityKey> keys = new CoreUIPackageDeploymentContext("Test", getClass().getClassLoader()).entitiesToAddToHome(pkg);

		assertEquals(Collections.singleton(new MessageResourceKey("acme.OrderMessages")), new HashSet<IEntityKey>(keys));
	}

	/**
	 * Wraps the given resources in one new process as its message resource list.
	 */
	private static PackageProcess process(IMessageResourceElement... messageResources) throws Exception
	{
		PackageProcess process = new PackageProcess();
		process.setMessageResourceClasses(Arrays.asList(messageResources));
		return process;
	}
}
