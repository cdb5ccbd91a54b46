/*
 * Checks that parseString undoes format for text with an entity reference, a bare ampersand and
 * quotes.
 */
package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * parseString reads back what format wrote.
 */
public class XMLUtilsTest
{
	@Test
	public void parseStringReadsBackFormattedEntityText()
	{
		assertEquals("a&lt;b & \"c\"", XMLUtils.parseString(XMLUtils.format("a&lt;b & \"c\"")));
	}
}
