package com.lorvemex.core.utilities.math;

import com.google.common.math.DoubleMath;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Utility for performing a rounding on a <code>double</code>
 * value.
 */
public class DoubleRounding {

    /**
     * The largest scale the long-based path can take. Larger scales go to exact BigDecimal
     * rounding.
     */
    private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);

    private DoubleRounding() {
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
    public static Double round(Number value, RoundingMode roundingMode) {
        // A scale of one rounds to a whole number.
        return roundInternal(value, roundingMode, 1d);
    }

    /**
     * Round the provided <code>value</code> using
     * the specified <code>roundingMode</code> and
     * returns the result rounded to an <code>int</code>.
     *
     * @param value the value to be rounded
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @return the rounded <code>int</code> value
     * @see RoundingMode
     */
    public static Integer roundToInt(Number value, RoundingMode roundingMode) {
        return roundToIntInternal(value, roundingMode, 1);
    }

    /**
     * Round the provided <code>value</code> using
     * the specified <code>roundingMode</code> and
     * returns the result rounded to a <code>long</code>.
     *
     * @param value the value to be rounded
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @return the rounded <code>long</code> value
     * @see RoundingMode
     */
    public static Long roundToLong(Number value, RoundingMode roundingMode) {
        return roundToLongInternal(value, roundingMode, 1L);
    }

    /**
     * Round the provided <code>value</code> using
     * the specified <code>roundingMode</code> and
     * returns the result rounded to a {@link BigInteger}.
     *
     * @param value the value to be rounded
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @return the rounded {@link BigInteger} value
     * @see RoundingMode
     */
    public static BigInteger roundToBigInteger(Number value, RoundingMode roundingMode) {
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
    public static Double roundWithScale(Number value, RoundingMode roundingMode, Number scale) {
        // A zero scale, including a fractional scale whose double is 0, returns the value
        // unrounded as a double.
        double doubleScale = scale.doubleValue();
        if (doubleScale == 0) {
            if (value instanceof Double) {
                return ((Double) value);
            }
            return value.doubleValue();
        }
        return roundInternal(value, roundingMode, Math.abs(doubleScale));
    }

    /**
     * Round the provided <code>value</code> to the
     * nearest multiple of <code>scale</code> using
     * the specified <code>roundingMode</code> and
     * returns the result rounded to an <code>int</code>.
     *
     * @param value the value to be rounded
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @param scale the value to which the
     *            <code>value</code> must be a
     *            multiple of
     * @return the rounded <code>int</code> value
     * @see RoundingMode
     */
    public static Integer roundToIntWithScale(Number value, RoundingMode roundingMode, Number scale) {
        // intValue truncates, so a scale of 0.5 becomes 0 and returns the value truncated by
        // intValue. Long values outside the int range wrap on that path.
        int intScale = scale.intValue();
        if (intScale == 0) {
            if (value instanceof Integer) {
                return (Integer) value;
            }
            return value.intValue();
        }
        // Only the sign is dropped. For example, -5 rounds to multiples of 5.
        return roundToIntInternal(value, roundingMode, Math.abs(scale.intValue()));
    }

    /**
     * Round the provided <code>value</code> to the
     * nearest multiple of <code>scale</code> using
     * the specified <code>roundingMode</code> and
     * returns the result rounded to a <code>long</code>.
     *
     * @param value the value to be rounded
     * @param roundingMode the rounding mode that
     *            should be employed by the method
     * @param scale the value to which the
     *            <code>value</code> must be a
     *            multiple of
     * @return the rounded <code>long</code> value
     * @see RoundingMode
     */
    public static Long roundToLongWithScale(Number value, RoundingMode roundingMode, Number scale) {
        // longValue truncates, so fractional scales below 1 return the value truncated to a long.
        long longScale = scale.longValue();
        if (longScale == 0) {
            if (value instanceof Long) {
                return ((Long) value);
            }
            return value.longValue();
        }
        return roundToLongInternal(value, roundingMode, Math.abs(scale.longValue()));
    }

    /**
     * Round the provided <code>value</code> to the
     * nearest multiple of <code>scale</code> using
     * the specified <code>roundingMode</code> and
     * returns the result rounded to a {@link BigInteger}.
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
        // BigInteger results accept fractional BigDecimal scales only after truncation, so 2.5
        // acts as 2.
        BigInteger bigIntegerScale = castScaleToBigInteger(scale);
        if (BigInteger.ZERO.equals(bigIntegerScale)) {
            if (value instanceof BigDecimal) {
                return ((BigDecimal) value).toBigInteger();
            }
            if (value instanceof BigInteger) {
                return (BigInteger) value;
            }
            return BigInteger.valueOf(value.longValue());
        }
        return roundToBigIntegerInternal(value, roundingMode, bigIntegerScale.abs());
    }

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
     * The rounding runs in double arithmetic, so a scale like 0.1 can leave a product such as
     * 0.30000000000000004. NaN returns 0, infinities pass through, and zero returns unchanged with
     * its sign.
     */
    private static double roundInternal(Number value, RoundingMode roundingMode, double scale) {
        double adjValue = value.doubleValue();
        if (Double.isNaN(adjValue)) {
            return 0d;
        }
        if (adjValue == Double.POSITIVE_INFINITY) {
            return Double.POSITIVE_INFINITY;
        }
        if (adjValue == Double.NEGATIVE_INFINITY) {
            return Double.NEGATIVE_INFINITY;
        }
        if (adjValue == 0) {
            return adjValue;
        }

        // divide by the scale, round to a whole number,
        // then multiply back by the scale at the end
        adjValue = adjValue / scale;
        // rounding is only needed if the scaled value is not whole
        long longValue = (long) adjValue;
        if (adjValue != (double) longValue) {
            switch (roundingMode) {
                case UNNECESSARY:
                    adjValue = 0d;
                    break;
                case CEILING:
                    // CEILING and FLOOR are the only modes whose direction ignores the sign.
                    adjValue = Math.ceil(adjValue);
                    break;
                case FLOOR:
                    adjValue = Math.floor(adjValue);
                    break;
                case UP:
                    if (adjValue > 0) {
                        adjValue = Math.ceil(adjValue);
                    } else {
                        adjValue = Math.floor(adjValue);
                    }
                    break;
                case DOWN:
                    if (adjValue < 0) {
                        adjValue = Math.ceil(adjValue);
                    } else {
                        adjValue = Math.floor(adjValue);
                    }
                    break;
                case HALF_UP: {
                    double upCeil = Math.ceil(adjValue);
                    double upFloor = Math.floor(adjValue);

                    // Distances are compared instead of testing for a .5 fraction directly, so the
                    // tie branch only runs when both neighbours are exactly equally far away.
                    double upCeilDist = Math.abs(upCeil - adjValue);
                    double upFloorDist = Math.abs(upFloor - adjValue);

                    if (upCeilDist < upFloorDist) {
                        adjValue = upCeil;
                    } else if (upFloorDist < upCeilDist) {
                        adjValue = upFloor;
                    } else {
                        // use rounding behaviour of 'UP'
                        if (adjValue > 0) {
                            adjValue = upCeil;
                        } else {
                            adjValue = upFloor;
                        }
                    }

                    break;
                }
                case HALF_DOWN: {
                    double downCeil = Math.ceil(adjValue);
                    double downFloor = Math.floor(adjValue);

                    double downCeilDist = Math.abs(downCeil - adjValue);
                    double downFloorDist = Math.abs(downFloor - adjValue);

                    if (downCeilDist < downFloorDist) {
                        adjValue = downCeil;
                    } else if (downFloorDist < downCeilDist) {
                        adjValue = downFloor;
                    } else {
                        // use rounding behaviour of 'DOWN'
                        if (adjValue < 0) {
                            adjValue = downCeil;
                        } else {
                            adjValue = downFloor;
                        }
                    }

                    break;
                }
                case HALF_EVEN: {
                    double evenCeil = Math.ceil(adjValue);
                    double evenFloor = Math.floor(adjValue);

                    double evenCeilDist = Math.abs(evenCeil - adjValue);
                    double evenFloorDist = Math.abs(evenFloor - adjValue);

                    if (evenCeilDist < evenFloorDist) {
                        adjValue = evenCeil;
                    } else if (evenFloorDist < evenCeilDist) {
                        adjValue = evenFloor;
                    } else {
                        // The parity test picks the even neighbour. For 2.5 the floor of 2 is even
                        // and is kept, and for 3.5 the ceiling of 4 is taken.
                        if (evenFloor % 2 == 0) {
                            adjValue = evenFloor;
                        } else {
                            adjValue = evenCeil;
                        }
                    }

                    break;
                }
            }
        }

        // Multiplying back yields a multiple of scale. For example, 7.3 with scale 0.5 scales to
        // 14.6, rounds HALF_UP to 15, and gives 7.5.
        return adjValue * scale;
    }

    private static int roundToIntInternal(Number value, RoundingMode roundingMode, int scale) {
        double adjValue = value.doubleValue();
        if (Double.isNaN(adjValue)) {
            return 0;
        }
        // Values outside the int range clamp to the nearest bound before any scaling or rounding.
        // NaN gives 0.
        if (adjValue > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (adjValue < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (adjValue == 0d) {
            return 0;
        }

        // divide by the scale, round to a whole number,
        // then multiply back by the scale
        adjValue = adjValue / (double) scale;
        // no rounding is needed if the scaled value is whole
        int intValue = (int) adjValue;
        if (adjValue == (double) intValue) {
            return intValue * scale;
        }

        if (roundingMode == RoundingMode.UNNECESSARY) {
            return 0;
        }
        // For example, 12 with scale 5 gives 2.4, which rounds HALF_UP to 2, so the result is 10.
        // The multiplication uses int arithmetic.
        return DoubleMath.roundToInt(adjValue, roundingMode) * scale;
    }

    private static long roundToLongInternal(Number value, RoundingMode roundingMode, long scale) {
        double adjValue = value.doubleValue();
        if (Double.isNaN(adjValue)) {
            return 0L;
        }
        // Clamps to the long bounds the same way the int variant clamps to the int range.
        if (adjValue > Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        if (adjValue < Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        if (adjValue == 0d) {
            return 0L;
        }

        // divide by the scale, round to a whole number,
        // then multiply back by the scale
        adjValue = adjValue / (double) scale;
        // no rounding is needed if the scaled value is whole
        long longValue = (long) adjValue;
        if (adjValue == (double) longValue) {
            return longValue * scale;
        }

        if (roundingMode == RoundingMode.UNNECESSARY) {
            return 0L;
        }
        // The product uses long arithmetic, like the int variant.
        return DoubleMath.roundToLong(adjValue, roundingMode) * scale;
    }

    /**
     * Infinities map to the integer part of Double.MAX_VALUE instead of throwing. NaN and zero
     * give zero.
     */
    private static BigInteger roundToBigIntegerInternal(Number value, RoundingMode roundingMode, BigInteger scale) {
        double adjValue = value.doubleValue();
        if (Double.isNaN(adjValue)) {
            return BigInteger.ZERO;
        }
        if (adjValue == Double.POSITIVE_INFINITY) {
            return BigDecimal.valueOf(Double.MAX_VALUE).toBigInteger();
        }
        if (adjValue == Double.NEGATIVE_INFINITY) {
            return BigDecimal.valueOf(-Double.MAX_VALUE).toBigInteger();
        }
        if (adjValue == 0d) {
            return BigInteger.ZERO;
        }

        // Scales that fit in a long stay in double arithmetic. Larger scales are converted from
        // the double to BigDecimal and rounded exactly.
        if (scale.compareTo(MAX_LONG) <= 0) {
            // Values outside the long range would clamp in roundToLongInternal, so these are
            // scaled here and widened through BigInteger instead.
            if (adjValue < Long.MIN_VALUE || adjValue > Long.MAX_VALUE) {
                // divide by the scale, round to a whole number,
                // then multiply back by the scale
                // NOTE: we turn it into a BigInteger at the end
                // to allow it to be 'larger' than Long.MAX_VALUE
                adjValue = adjValue / (double) scale.longValue();
                // no rounding is needed if the scaled value is whole
                long longValue = (long) adjValue;
                if (adjValue == (double) longValue) {
                    return BigInteger.valueOf(longValue).multiply(scale);
                }

                if (roundingMode == RoundingMode.UNNECESSARY) {
                    return BigInteger.ZERO;
                }
                return DoubleMath.roundToBigInteger(adjValue, roundingMode).multiply(scale);
            }
            // Within the long range the result cannot exceed a long, so the long routine's value
            // is simply widened.
            return BigInteger.valueOf(roundToLongInternal(value, roundingMode, scale.longValue()));
        }
        return BigDecimalRounding.roundToBigIntegerWithScale(BigDecimal.valueOf(adjValue), roundingMode, scale);
    }

}
