package com.lorvemex.core.utilities.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

/**
 * HALF_EVEN sends a tie to the even neighbour, also beyond the int range.
 */
class DoubleRoundingTest
{
	@Test
	void halfEvenTieAboveIntRangeKeepsEvenFloor()
	{
		// 3000000000.5 is above Integer.MAX_VALUE (2147483647); the tie must go to the even
		// 3000000000, not 3000000001.
		assertEquals(3.0E9, DoubleRounding.round(3000000000.5, RoundingMode.HALF_EVEN), 0d);
	}
}
