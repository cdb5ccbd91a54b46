package com.lorvemex.core.utilities.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Utility for performing a rounding on a
 * {@link BigDecimal} value.
 */
public class BigDecimalRounding {
    
    /**
     * Used as the divisor when halving the scale for the HALF_* modes.
     */
    private static final BigDecimal BIG_DEC_TWO = BigDecimal.ONE.add(BigDecimal.ONE);
    
    private BigDecimalRounding() {
        // prevent instantiation
    }
    
    /**
     * Round the provided <code>value</code> using
     * the specified <code>roundingMode</code>.
     * 
     * @param value the value to be rounded 
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @return the rounded value
     * @see RoundingMode
     */
    public static BigDecimal round(Number value, RoundingMode roundingMode) {
        // A scale of one rounds to a whole number while keeping the BigDecimal type.
        return roundInternal(value, roundingMode, BigDecimal.ONE);
    }
    
    /**
     * Round the provided <code>value</code> using
     * the specified <code>roundingMode</code> and
     * returns the results rounded to a {@link BigInteger}.
     * 
     * @param value the value to be rounded 
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @return the rounded {@link BigInteger} value
     * @see RoundingMode
     */
    public static BigInteger roundToBigInteger(Number value, RoundingMode roundingMode) {
        // A scale of one rounds to a whole BigInteger.
        return roundToBigIntegerInternal(value, roundingMode, BigInteger.ONE);
    }
    
    /**
     * Round the provided <code>value</code> to the
     * nearest multiple of <code>scale</code> using
     * the specified <code>roundingMode</code>.
     * 
     * @param value the value to be rounded 
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @param scale the value to which the 
     *            <code>value</code> must be a
     *            multiple of
     * @return the rounded value
     * @see RoundingMode
     */
    public static BigDecimal roundWithScale(Number value, RoundingMode roundingMode, Number scale) {
        // A fractional double or float scale is kept as is, so 0.05 rounds to the nearest multiple
        // of 0.05.
        BigDecimal bigDecimalScale = castScaleToBigDecimal(scale);
        // A zero scale has no multiples to round to, so the value comes back unrounded and is only
        // converted to BigDecimal. This check uses compareTo, so a zero written with any
        // scale, such as 0.00, also matches it.
        if (BigDecimal.ZERO.compareTo(bigDecimalScale) == 0) {
            if (value instanceof BigDecimal) {
                return (BigDecimal) value;
            }
            if (value instanceof BigInteger) {
                return new BigDecimal((BigInteger) value);
            }
            // Values that are neither BigDecimal nor BigInteger pass through their double value. A
            // long beyond 2^53 can therefore lose digits here.
            return BigDecimal.valueOf(value.doubleValue());
        }
        // A negative scale gives the same multiples as its absolute value. Taking the absolute
        // value keeps the sign logic in the rounding step tied to the value alone.
        return roundInternal(value, roundingMode, bigDecimalScale.abs());
    }
    
    /**
     * Round the provided <code>value</code> to the
     * nearest multiple of <code>scale</code> using
     * the specified <code>roundingMode</code> and
     * returns the results rounded to a {@link BigInteger}.
     * 
     * @param value the value to be rounded 
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @param scale the value to which the 
     *            <code>value</code> must be a
     *            multiple of
     * @return the rounded {@link BigInteger} value
     * @see RoundingMode
     */
    public static BigInteger roundToBigIntegerWithScale(Number value, RoundingMode roundingMode, Number scale) {
        // The scale is truncated toward zero, so 0.5 becomes 0 and takes the unrounded path below,
        // and 2.7 becomes 2.
        BigInteger bigIntegerScale = castScaleToBigInteger(scale);
        if (BigInteger.ZERO.equals(bigIntegerScale)) {
            if (value instanceof BigDecimal) {
                // With a zero scale a BigDecimal is truncated toward zero, whatever the rounding
                // mode.
                return ((BigDecimal) value).toBigInteger();
            }
            if (value instanceof BigInteger) {
                return (BigInteger) value;
            }
            // Other Number types go through longValue, which drops any fraction.
            return BigInteger.valueOf(value.longValue());
        }
        return roundToBigIntegerInternal(value, roundingMode, bigIntegerScale.abs());
    }
    
    /**
     * Truncates fractional scales. For example, BigDecimal 3.9 gives 3, and a Double 0.25 gives 0.
     */
    private static BigInteger castScaleToBigInteger(Number scale) {
        BigInteger bigIntegerScale;
        if (scale instanceof BigInteger) {
            bigIntegerScale = (BigInteger) scale;
        } else if (scale instanceof BigDecimal) {
            BigDecimal bigDecimalScale = (BigDecimal) scale;
            bigIntegerScale = bigDecimalScale.toBigInteger();
        } else {
            bigIntegerScale = BigInteger.valueOf(scale.longValue());
        }
        return bigIntegerScale;
    }
    
    /**
     * BigDecimal.valueOf(double) goes through the double's decimal string, so a Double 0.1 becomes
     * exactly 0.1. A Float first widens to double, so 0.1f becomes 0.10000000149011612.
     */
    private static BigDecimal castScaleToBigDecimal(Number scale) {
        BigDecimal bigDecimalScale;
        if (scale instanceof BigInteger) {
            BigInteger bigIntegerScale = (BigInteger) scale;
            bigDecimalScale = new BigDecimal(bigIntegerScale);
        } else if (scale instanceof BigDecimal) {
            bigDecimalScale = (BigDecimal) scale;
        } else {
            bigDecimalScale = BigDecimal.valueOf(scale.doubleValue());
        }
        return bigDecimalScale;
    }
    
    /**
     * Only BigDecimal and BigInteger stay in exact arithmetic. Any other Number is rounded in
     * double precision by DoubleRounding and then converted back.
     */
    private static BigDecimal roundInternal(Number value, RoundingMode roundingMode, BigDecimal scale) {
        if (value instanceof BigDecimal) {
            // Skips the division for a zero that equals BigDecimal.ZERO exactly. Zeros with
            // another scale still round to zero through the general path.
            if (BigDecimal.ZERO.equals(value)) {
                return BigDecimal.ZERO;
            }
            return roundBigDecimalInternal((BigDecimal) value, roundingMode, scale);
        }
        if (value instanceof BigInteger) {
            if (BigInteger.ZERO.equals(value)) {
                return BigDecimal.ZERO;
            }
            return roundBigDecimalInternal(new BigDecimal((BigInteger) value), roundingMode, scale);
        }
        
        return BigDecimal.valueOf(DoubleRounding.roundWithScale(value, roundingMode, scale).doubleValue());
    }
    
    /**
     * Rounds exactly on a BigDecimal and then truncates. The product of a whole quotient and a
     * whole scale is already whole, so the truncation loses nothing.
     */
    private static BigInteger roundToBigIntegerInternal(Number value, RoundingMode roundingMode, BigInteger scale) {
        if (value instanceof BigDecimal) {
            if (BigDecimal.ZERO.equals(value)) {
                return BigInteger.ZERO;
            }
            return roundBigDecimalInternal((BigDecimal) value, roundingMode, new BigDecimal(scale)).toBigInteger();
        }
        if (value instanceof BigInteger) {
            if (BigInteger.ZERO.equals(value)) {
                return BigInteger.ZERO;
            }
            return roundBigDecimalInternal(new BigDecimal((BigInteger) value), roundingMode, new BigDecimal(scale)).toBigInteger();
        }
        
        // Non-big Number types are handled by the double-based BigInteger rounding.
        return DoubleRounding.roundToBigIntegerWithScale(value, roundingMode, scale);
    }
    
    /**
     * Rounds value to a multiple of scale, and expects a positive scale. divideAndRemainder
     * truncates the quotient toward zero, and the remainder takes the sign of value. For -1.7 and
     * 0.5 this gives a quotient of -3 and a remainder of -0.2. FLOOR then gives -4 * 0.5 = -2.0,
     * and HALF_UP keeps -3 because 0.2 < 0.25, giving -1.5.
     */
    private static BigDecimal roundBigDecimalInternal(BigDecimal value, RoundingMode roundingMode, BigDecimal scale) {
        // divide by scale, keeping both the quotient and the remainder
        BigDecimal[] divideAndRemainder = value.divideAndRemainder(scale);
        BigDecimal scaledValue = divideAndRemainder[0];
        BigDecimal remainder = divideAndRemainder[1];
        
        // check if rounding/adjustment is required
        // (the remainder carries the sign of the value, even when the quotient is zero)
        if (BigDecimal.ZERO.compareTo(remainder) != 0) {
            // DOWN has no case because the truncated quotient is already rounded toward zero. Any
            // mode without a case keeps that truncation.
            switch (roundingMode) {
                case UNNECESSARY:
                    scaledValue = BigDecimal.ZERO;
                    break;
                case CEILING:
                    // CEILING moves up only for a positive remainder, because a negative value's
                    // truncation toward zero already rounds it up.
                    if (BigDecimal.ZERO.compareTo(remainder) < 0) {
                        scaledValue = scaledValue.add(BigDecimal.ONE);
                    }
                    break;
                case FLOOR:
                    if (BigDecimal.ZERO.compareTo(remainder) > 0) {
                        scaledValue = scaledValue.subtract(BigDecimal.ONE);
                    }
                    break;
                case UP:
                    // UP moves one step away from zero in the direction of the remainder's sign.
                    if (BigDecimal.ZERO.compareTo(remainder) < 0) {
                        scaledValue = scaledValue.add(BigDecimal.ONE);
                    } else
                    if (BigDecimal.ZERO.compareTo(remainder) > 0) {
                        scaledValue = scaledValue.subtract(BigDecimal.ONE);
                    }
                    break;
                case HALF_UP: {
                    // DECIMAL128 keeps the halving from throwing when an exact result would not
                    // end, which cannot happen for halving but keeps the division bounded. For a
                    // scale of 0.05 the half is 0.025.
                    BigDecimal upHalfScale = scale.divide(BIG_DEC_TWO, MathContext.DECIMAL128);
                    // A remainder of exactly half the scale counts as far enough to move away from
                    // zero.
                    if (upHalfScale.compareTo(remainder.abs()) <= 0) {
                        if (BigDecimal.ZERO.compareTo(remainder) < 0) {
                            scaledValue = scaledValue.add(BigDecimal.ONE);
                        } else
                        if (BigDecimal.ZERO.compareTo(remainder) > 0) {
                            scaledValue = scaledValue.subtract(BigDecimal.ONE);
                        }
                    }
                    break;
                }
                case HALF_DOWN: {
                    BigDecimal downHalfScale = scale.divide(BIG_DEC_TWO, MathContext.DECIMAL128);
                    // A tie is not enough here, so values exactly halfway stay truncated toward
                    // zero.
                    if (downHalfScale.compareTo(remainder.abs()) < 0) {
                        if (BigDecimal.ZERO.compareTo(remainder) < 0) {
                            scaledValue = scaledValue.add(BigDecimal.ONE);
                        } else
                        if (BigDecimal.ZERO.compareTo(remainder) > 0) {
                            scaledValue = scaledValue.subtract(BigDecimal.ONE);
                        }
                    }
                    break;
                }
                case HALF_EVEN: {
                    BigDecimal evenHalfScale = scale.divide(BIG_DEC_TWO, MathContext.DECIMAL128);
                    // A zero remainder here means the truncated quotient is even.
                    BigDecimal divideByTwoRemainder = scaledValue.remainder(BIG_DEC_TWO);
                    if (BigDecimal.ZERO.compareTo(divideByTwoRemainder) == 0) {
                        // With an even quotient a tie stays put, so only a remainder strictly past
                        // half moves it.
                        if (evenHalfScale.compareTo(remainder.abs()) < 0) {
                            if (BigDecimal.ZERO.compareTo(remainder) < 0) {
                                scaledValue = scaledValue.add(BigDecimal.ONE);
                            } else
                            if (BigDecimal.ZERO.compareTo(remainder) > 0) {
                                scaledValue = scaledValue.subtract(BigDecimal.ONE);
                            }
                        }
                    } else {
                        // With an odd quotient a tie also moves, which lands on the neighbouring
                        // even multiple.
                        if (evenHalfScale.compareTo(remainder.abs()) <= 0) {
                            if (BigDecimal.ZERO.compareTo(remainder) < 0) {
                                scaledValue = scaledValue.add(BigDecimal.ONE);
                            } else
                            if (BigDecimal.ZERO.compareTo(remainder) > 0) {
                                scaledValue = scaledValue.subtract(BigDecimal.ONE);
                            }
                        }
                    }
                    break;
                }
                
            }
        }
        
        // Multiplying back gives the result the scale of value plus the scale of the scale
        // argument. For example, 1.7 with scale 0.5 becomes 1.50.
        return scaledValue.multiply(scale);
    }
    
    public static void main(String[] args) {
        BigDecimal[] divideAndRemainder = BigDecimal.valueOf(-1.7).divideAndRemainder(BigDecimal.valueOf(0.5));
        for (BigDecimal bigDecimal : divideAndRemainder) {
            System.out.println(bigDecimal);
        }
    }
    
}
