/*
 * Checks BigDecimalRounding: main's printed output, compared with carriage returns removed, and
 * round under HALF_EVEN and UNNECESSARY.
 */
package com.lorvemex.core.utilities.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

/**
 * The main prints the truncated quotient and the signed remainder that the rounding starts from.
 */
class BigDecimalRoundingTest
{
	@Test
	void mainPrintsQuotientAndRemainderOfMinusOnePointSevenByHalf()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			BigDecimalRounding.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		// Dividing -1.7 by 0.5, the truncated quotient is -3. The remainder is -1.7 - (-3 × 0.5) =
		// -0.2, which keeps the dividend's sign.
		assertEquals("-3\n-0.2\n", bytes.toString().replace("\r", ""));
	}

	@Test
	void halfEvenTieKeepsEvenQuotientAndExactValueIsKept()
	{
		// 2.5 ties between 2 and 3, and HALF_EVEN picks the even 2. compareTo ignores scale, so 2
		// and 2.0 compare equal.
		assertEquals(0, new BigDecimal("2").compareTo(BigDecimalRounding.round(new BigDecimal("2.5"), RoundingMode.HALF_EVEN)));
		// 2.0 needs no rounding, so UNNECESSARY returns it without throwing.
		assertEquals(0, new BigDecimal("2").compareTo(BigDecimalRounding.round(new BigDecimal("2.0"), RoundingMode.UNNECESSARY)));
	}
}
