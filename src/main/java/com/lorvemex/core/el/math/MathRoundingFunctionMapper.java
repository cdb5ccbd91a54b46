/*
 * Gathers public static rounding functions under StaticMethodsFunctionMapper, each a one-line
 * delegation to DoubleRounding with a fixed java.math.RoundingMode. Seven modes each get six
 * methods: a Double, an Integer and a Long result, each with and without a scale argument that is
 * passed straight through. The methods hold no state and do no checking, so null, NaN, overflow
 * and scale handling are entirely those of DoubleRounding. Adding a mode means copying a
 * six-method block and changing only the RoundingMode constant.
 */
package com.lorvemex.core.el.math;

import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.utilities.math.DoubleRounding;

import java.math.RoundingMode;

public class MathRoundingFunctionMapper extends StaticMethodsFunctionMapper {
	
	//Rounding methods applied with HALF_UP
	public static Double roundHalfUp(Number value) {
		// HALF_UP sends a tie away from zero: 2.5 becomes 3 and -2.5 becomes -3, while 2.4 still
		// becomes 2.
		return DoubleRounding.round(value, RoundingMode.HALF_UP);
	}
	
	/**
	 * The scale is forwarded as a Number without conversion, so any boxed numeric type reaches
	 * DoubleRounding as given.
	 */
	public static Double roundHalfUpWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.HALF_UP, scale);
	}
	
	public static Integer roundHalfUpToInt(Number value) {
		// The Integer and Long variants only pick the DoubleRounding entry point with that result
		// type; how a value outside the target range is handled is decided there.
		return DoubleRounding.roundToInt(value, RoundingMode.HALF_UP);
	}
	
	public static Integer roundHalfUpToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.HALF_UP, scale);
	}

	public static Long roundHalfUpToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.HALF_UP);
	}

	public static Long roundHalfUpToLongWithScale(Number value, Number scale) {
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.HALF_UP, scale);
	}

	//Rounding methods applied with HALF_DOWN
	public static Double roundHalfDown(Number value) {
		// HALF_DOWN sends a tie toward zero: 2.5 becomes 2 and -2.5 becomes -2, but 2.6 still
		// becomes 3.
		return DoubleRounding.round(value, RoundingMode.HALF_DOWN);
	}
	
	public static Double roundHalfDownWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.HALF_DOWN, scale);
	}
	
	public static Integer roundHalfDownToInt(Number value) {
		return DoubleRounding.roundToInt(value, RoundingMode.HALF_DOWN);
	}
	
	public static Integer roundHalfDownToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.HALF_DOWN, scale);
	}
	
	public static Long roundHalfDownToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.HALF_DOWN);
	}
	
	public static Long roundHalfDownToLongWithScale(Number value, Number scale) {
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.HALF_DOWN, scale);
	}
	
	//Rounding methods applied with HALF_EVEN
	public static Double roundHalfEven(Number value) {
		// HALF_EVEN sends a tie to the even neighbour: 2.5 becomes 2 and 3.5 becomes 4, so ties do
		// not all drift in one direction.
		return DoubleRounding.round(value, RoundingMode.HALF_EVEN);
	}
	
	public static Double roundHalfEvenWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.HALF_EVEN, scale);
	}
	
	public static Integer roundHalfEvenToInt(Number value) {
		return DoubleRounding.roundToInt(value, RoundingMode.HALF_EVEN);
	}
	
	public static Integer roundHalfEvenToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.HALF_EVEN, scale);
	}
	
	public static Long roundHalfEvenToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.HALF_EVEN);
	}
	
	public static Long roundHalfEvenToLongWithScale(Number value, Number scale) {
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.HALF_EVEN, scale);
	}
	
	//Rounding methods applied with UP
	public static Double roundUp(Number value) {
		// UP moves away from zero whenever a fraction is discarded: 2.1 becomes 3 and -2.1 becomes
		// -3.
		return DoubleRounding.round(value, RoundingMode.UP);
	}
	
	public static Double roundUpWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.UP, scale);
	}
	
	public static Integer roundUpToInt(Number value) {
		return DoubleRounding.roundToInt(value, RoundingMode.UP);
	}
	
	public static Integer roundUpToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.UP, scale);
	}
	
	public static Long roundUpToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.UP);
	}
	
	public static Long roundUpToLongWithScale(Number value, Number scale) {
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.UP, scale);
	}
	
	//Rounding methods applied with DOWN
	public static Double roundDown(Number value) {
		// DOWN truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
		return DoubleRounding.round(value, RoundingMode.DOWN);
	}
	
	public static Double roundDownWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.DOWN, scale);
	}
	
	public static Integer roundDownToInt(Number value) {
		return DoubleRounding.roundToInt(value, RoundingMode.DOWN);
	}
	
	public static Integer roundDownToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.DOWN, scale);
	}
	
	public static Long roundDownToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.DOWN);
	}
	
	public static Long roundDownToLongWithScale(Number value, Number scale) {
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.DOWN, scale);
	}
	
	//Rounding methods applied with FLOOR
	public static Double roundFloor(Number value) {
		// FLOOR moves toward negative infinity, so it differs from DOWN only for negatives: -2.1
		// becomes -3 while 2.9 becomes 2.
		return DoubleRounding.round(value, RoundingMode.FLOOR);
	}
	
	public static Double roundFloorWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.FLOOR, scale);
	}
	
	public static Integer roundFloorToInt(Number value) {
		return DoubleRounding.roundToInt(value, RoundingMode.FLOOR);
	}
	
	public static Integer roundFloorToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.FLOOR, scale);
	}
	
	public static Long roundFloorToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.FLOOR);
	}
	
	public static Long roundFloorToLongWithScale(Number value, Number scale) {
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.FLOOR, scale);
	}
	
	//Rounding methods applied with CEILING
	public static Double roundCeiling(Number value) {
		// CEILING moves toward positive infinity, differing from UP only for negatives: -2.9
		// becomes -2 while 2.1 becomes 3.
		return DoubleRounding.round(value, RoundingMode.CEILING);
	}
	
	public static Double roundCeilingWithScale(Number value, Number scale) {
		return DoubleRounding.roundWithScale(value, RoundingMode.CEILING, scale);
	}
	
	public static Integer roundCeilingToInt(Number value) {
		return DoubleRounding.roundToInt(value, RoundingMode.CEILING);
	}
	
	public static Integer roundCeilingToIntWithScale(Number value, Number scale) {
		return DoubleRounding.roundToIntWithScale(value, RoundingMode.CEILING, scale);
	}
	
	public static Long roundCeilingToLong(Number value) {
		return DoubleRounding.roundToLong(value, RoundingMode.CEILING);
	}
	
	public static Long roundCeilingToLongWithScale(Number value, Number scale) {
		// Last of the 42 delegations; every block keeps the same order of Double, Integer, Long,
		// each plain and then WithScale.
		return DoubleRounding.roundToLongWithScale(value, RoundingMode.CEILING, scale);
	}
}
