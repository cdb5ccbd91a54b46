package com.lorvemex.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * A translucent colour written by colourToHex reads back as the same colour.
 */
class ColourUtilsTest
{
	@Test
	void translucentColourRoundTrips()
	{
		// Alpha 128 makes the colour translucent; equality holds only if the hex form carries the
		// alpha.
		Color colour = new Color(8, 173, 225, 128);
		assertEquals(colour, ColourUtils.createColor(ColourUtils.colourToHex(colour)));
	}
}
