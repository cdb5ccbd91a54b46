package com.lorvemex.core.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.packages.Packages;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The package file the program deploys reads through the configured deserializer, writes back
 * through the configured serializer with the core namespace under its "core" prefix (and no other
 * namespace claiming that prefix), and reads back the same.
 */
public class XMLSerializerRoundTripTest
{
	@Test
	public void packagesFileRoundTripsWithCorePrefix() throws Exception
	{
		// the program loads its core settings before any XML, as here
		PropertyRegistry.getCoreConfigs();
		// This is the same Packages.xml resource the program deploys.
		String file = new String(getClass().getResourceAsStream("/META-INF/Packages.xml").readAllBytes(), StandardCharsets.UTF_8);
		Packages packages = (Packages) XMLDeserializerUtil.getInstance().createFromXML(file);

		// The serializer must write the core namespace under its "core" prefix.
		String xml = XMLSerializerUtil.getInstance().getXML(packages);
		assertTrue(xml.contains("<core:packages xmlns:core=\"http://www.lorvemex.com/core\""), xml);
		assertFalse(xml.contains(".example/"), xml);

		Packages read = (Packages) XMLDeserializerUtil.getInstance().createFromXML(xml);
		// The first service type of the first package keeps its implementation name through the
		// round trip.
		assertEquals("com.lorvemex.core.services.DemoService", read.listPackages().iterator().next().getServiceTypes().get(0).getImplementationName());
	}
}
