package com.lorvemex.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A property map resolves "${key}" placeholders in its values on every read, through the core
 * config and then system properties.
 */
class PropertyMapPlaceholderTest
{
	/**
	 * Every system property the tests set, so none leaks into later tests.
	 */
	private static final String[] KEYS = { "test.pm.base", "test.pm.root", "test.pm.loop" };

	@AfterEach
	void clearSystemProperties()
	{
		for (String key : KEYS)
		{
			System.clearProperty(key);
		}
	}

	@Test
	void resolvesNestedPlaceholdersAndKeepsUnknownOnes()
	{
		System.setProperty("test.pm.base", "${test.pm.root}/app");
		System.setProperty("test.pm.root", "/srv");
		PropertyMap map = new PropertyMap();
		map.setProperty("dir", "${test.pm.base}/logs:${test.pm.missing}");
		// test.pm.base holds a placeholder itself, so resolution recurses: /srv + /app + /logs.
		// The unknown key stays literal.
		assertEquals("/srv/app/logs:${test.pm.missing}", map.getProperty("dir"));

		// values follow later changes of what they refer to
		System.setProperty("test.pm.root", "/opt");
		assertEquals("/opt/app/logs:${test.pm.missing}", map.getProperty("dir"));
	}

	@Test
	void circularPlaceholderIsRejected()
	{
		// The value refers to itself, so resolving would never end. The map throws instead.
		System.setProperty("test.pm.loop", "x${test.pm.loop}");
		PropertyMap map = new PropertyMap();
		map.setProperty("loop", "${test.pm.loop}");
		assertThrows(IllegalArgumentException.class, () -> map.getProperty("loop"));
	}
}
