package com.lorvemex.core.localisation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/** Equal locales are found as the same key in hashed collections. */
public class LocaleTest
{
	@Test
	public void equalLocalesHashAlike()
	{
		// A set of size 1 needs the two equal locales to hash alike.
		assertEquals(1, new HashSet<Locale>(Arrays.asList(new Locale("GB", "en", ""), new Locale("GB", "en", ""))).size());
	}
}
