package com.lorvemex.core.localisation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

/**
 * A bundle on the class path resolves for a locale by merging the default messages with the
 * language's, the language's winning; an unknown bundle is missing.
 */
public class ResourceBundleManagerTest
{
	@Test
	public void mergesDefaultAndLanguageMessages()
	{
		IResourceBundle bundle = ResourceBundleManager.getBundle("localisationTest.Greetings", Locale.FRANCE);
		// "hello" comes from the French messages, which win over the defaults.
		assertEquals("Bonjour", bundle.getStringValue("hello"));
		// "bye" is found only in the default messages.
		assertEquals("Bye", bundle.getStringValue("bye"));
		assertThrows(MissingResourceException.class, () -> ResourceBundleManager.getBundle("localisationTest.NoSuchBundle", Locale.FRANCE));
	}
}
