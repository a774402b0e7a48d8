package com.zentafen.utils.number;

import java.math.BigDecimal;

/**
 * <p>
 * Convenience methods for testing Double values.
 * </p>
 */
public class DoubleUtils {

	/**
	 * Round a double value using HALF_UP to a particular scale.
	 * <p>
	 * Keep in mind that all double values are imprecise. If you want a precise
	 * number use a {@link BigDecimal}. The returned value from this method is
	 * the closest <code>double</code> to the value that you are trying to get,
	 * but it is likely to be only an approximation. Check out {@link BigDecimal#doubleValue()} and
	 * {@link BigDecimal#BigDecimal(double)} for more details.
	 * </p>
	 * 
	 * @return double as close to the correctly rounded decimal value as was
	 *         possible to create.
	 * @throws IllegalArgumentException
	 *             if the scale is negative.
	 */
	public static double roundToScale(final double valueToRound,
			final int scale) {
		// Scales below zero are rejected, so rounding is only ever to zero or more decimal places.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Double.toString starts from the shortest decimal form rather than the exact binary
		// value: 2.675 at scale 2 gives 2.68, while new BigDecimal(2.675) would give 2.67. NaN and
		// infinities make the BigDecimal constructor throw NumberFormatException. Dividing by 1
		// only applies the scale and HALF_UP.
		return new BigDecimal(Double.toString(valueToRound)).divide(
				new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * Determine if two <code>double</code> are nearly equal, within 1e-6
	 * tolerance, using "fuzzy" equality. For a means of customizing the
	 * tolerance, use {@link #isEqualWithin(double, double, double)}.
	 * 
	 * @param a
	 *            First value to compare.
	 * @param b
	 *            Second value to compare.
	 * @return whether or not a and b are equal to each other with 1e-6
	 *         tolerance.
	 */
	public static boolean isNearlyEqual(final double a, final double b) {
		return isEqualWithin(a, b, 0.000001);
	}

	/**
	 * Determine if two <code>double</code> are nearly equal, using tolerance
	 * given by caller.
	 * 
	 * @param a
	 *            First value to compare.
	 * @param b
	 *            Second value to compare.
	 * @param tolerance
	 *            tolerance level allowed for equality.
	 * @return whether or not a and b are equal to each other with tolerance
	 *         level given by caller.
	 */
	public static boolean isEqualWithin(final double a, final double b,
			final double tolerance) {
		// The bound is inclusive, so a difference of exactly the tolerance counts as equal. Any
		// NaN argument gives false.
		return Math.abs(a - b) <= tolerance;
	}

	/**
	 * Determine if a <code>double</code> is nearly zero, within 1e-6 tolerance,
	 * using "fuzzy" equality.
	 * 
	 * @param a
	 *            value to compare.
	 * @return whether or not a is nearly zero.
	 */
	public static boolean isZero(final double a) {
		return isInRange(a, 0.000001);
	}

	/**
	 * Determine if a <code>double</code> is in (inclusive) range of provided
	 * tolerance, using "fuzzy" equality.
	 * 
	 * @param a
	 *            value to compare.
	 * @param tolerance
	 *            distance from zero for value to include.
	 * @return whether or not first parameter is in range of requested tolerance.
	 * @see #isZero(double)
	 */
	public static boolean isInRange(final double a, final double tolerance) {
		// Both bounds are inclusive. A negative tolerance makes this always false.
		return a >= -tolerance && a <= tolerance;
	}

	/**
	 * Determine if a <code>double</code> is positive, within 1e-6 tolerance.
	 * <b>A value very close to 0 (e.g. -1e-6, 1e-6) will be considered as
	 * 0.</b>
	 * 
	 * @param a
	 *            value to compare.
	 * @return whether or not a is positive.
	 */
	public static boolean isPositive(final double a) {
		// Strict, so exactly 1e-6 is not positive; isZero counts it as zero instead.
		return a > 0.000001;
	}

	/**
	 * Determine if a <code>double</code> is negative, within 1e-6 tolerance.
	 * <b>A value very close to 0 (e.g. -1e-6, 1e-6) will be considered as
	 * 0.</b>
	 * 
	 * @param a
	 *            value to compare.
	 * @return whether or not a is negative.
	 */
	public static boolean isNegative(final double a) {
		// Strict, so exactly -1e-6 is not negative; isZero counts it as zero instead.
		return a < -0.000001;
	}
}
