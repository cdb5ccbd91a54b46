/*
 * A one-package registry's iterator is written with Java serialization and read back. This checks
 * that the copy still yields the package and then ends.
 */
package com.lorvemex.core.packages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * The package iterator is returned through RMI, so it is serialized together with the packages it
 * holds.
 */
class PackageRegistryTest
{
	@Test
	@SuppressWarnings("unchecked")
	void packageIteratorIsSerializedWithItsPackages() throws Exception
	{
		PackageRegistry registry = new PackageRegistry();
		Package pack = new Package();
		pack.setKeyProperties(new PackageKey("acme"));
		registry.registerPackage(pack);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			// The iterator itself is written, so the stream must also hold the package it refers
			// to.
			out.writeObject(registry.getPackageIterator());
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			Iterator<IPackage> packages = (Iterator<IPackage>) in.readObject();
			// The copy gives "acme" and then reports no further elements.
			assertEquals("acme", packages.next().getKey().getPackageId());
			assertFalse(packages.hasNext());
		}
	}
}
