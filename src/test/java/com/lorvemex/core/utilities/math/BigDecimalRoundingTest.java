package com.lorvemex.core.utilities.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
		assertEquals("-3\n-0.2\n", bytes.toString().replace("\r", ""));
	}
}
