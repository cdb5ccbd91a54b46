package com.lorvemex.core.utilities;

/**
 * Integer arithmetic helpers.
 */
public class MathsUtils
{
	/**
	 * Divides and rounds up, for example divideRoundUp(10, 8) is 2. The arguments must not be
	 * negative.
	 */
	public static int divideRoundUp(int dividend, int divisor)
	{
		// For example, (10 + 8 - 1) / 8 = 2. A zero divisor throws ArithmeticException.
		return (dividend + divisor - 1) / divisor;
	}
}
