package java.lang;

import ej.annotation.Nullable;

import java.util.Random;

/**
 * The class <code>Math</code> contains common math functions.
 *
 */
public final class Math {

	/**
	 * Holds only static members; the private constructor keeps the class from being instantiated.
	 */
	private Math() {
	}

	/**
	 * It is the double value that is closer than any other to e, the base of the
	 * natural logarithms.
	 */
	public final static double E = 2.718281828459045235360287471352662497757247093699959574966967627724076630353547;

	/**
	 * It is the double value that is closer than any other to pi, the ratio of the
	 * circumference of a circle to its diameter.
	 */
	public final static double PI = 3.141592653589793238462643383279502884197169399375105820974944592307816406286209;

	/**
	 * This instance is lazily initialized with a new {@link Random} generator.
	 */
	private static @Nullable Random RandomGenerator = null;

	/**
	 * @brief Returns the absolute value of a double value.
	 * @param a a double
	 * @return absolute value of <code>a</code>.
	 */
	public static double abs(double a) {
		// Strictly positive values, positive infinity included, are returned as they are. Zeros,
		// negatives and NaN fall through to the bit operation.
		if (a > 0) {
			return a;
		}
		// Shifting left and then unsigned right by one clears only bit 63, the sign bit. So -0.0
		// becomes +0.0, and -2.5 (0xC004000000000000) becomes 2.5 (0x4004000000000000).
		// doubleToLongBits first turns any NaN into the one canonical pattern, so a NaN input
		// yields that canonical NaN.
		return Double.longBitsToDouble(Double.doubleToLongBits(a) << 1 >>> 1);
	}

	/**
	 * @brief Returns the absolute value of a float value.
	 * @param a a float
	 * @return absolute value of <code>a</code>.
	 */
	public static float abs(float a) {
		// Same split as the double version: strictly positive values return at once, and anything
		// else has its sign bit masked off.
		if (a > 0) {
			return a;
		}
		// 0x7FFFFFFF keeps the exponent and mantissa bits and drops bit 31. For example, -1.5f
		// (0xBFC00000) becomes 1.5f (0x3FC00000). A NaN input comes back as the canonical NaN
		// produced by floatToIntBits.
		return Float.intBitsToFloat(0x7FFFFFFF & Float.floatToIntBits(a));
	}

	/**
	 * @brief Returns the absolute value of an <code>int</code> value.
	 * @param i an int
	 * @return absolute value of <code>i</code>.
	 */
	public static native int abs(int i);

	/**
	 * @brief Returns the absolute value of a <code>long</code> value.
	 * @param a a long
	 * @return absolute value of <code>a</code>.
	 */
	public static long abs(long a) {
		// Long.MIN_VALUE has no positive counterpart in a long, so it is returned unchanged rather
		// than negated. For that one input the result stays negative.
		return (a < 0 && a > Long.MIN_VALUE) ? -a : a;
	}

	/**
	 * @brief Returns the arc cosine of an angle, in the range of 0.0 through pi.
	 *        Special case: If the argument is NaN or its absolute value is greater
	 *        than 1, then the result is NaN.
	 * @param a a double between -1 and 1
	 * @return the radian result value.
	 */
	public static native double acos(double a);

	/**
	 * @brief Returns the closest double value of the arc sine of a value, in the
	 *        range of a value is -pi/2 through pi/2.
	 * @param a a double value between -1 and 1
	 * @return the result in radians of the arc sine of a.
	 *
	 */
	public static native double asin(double a);

	/**
	 * @brief Returns the arc tangent of a double value; the returned angle is in
	 *        the range -pi/2 through pi/2.
	 * @param a a double value
	 * @return the result in radians of the arc tangent of a.
	 *
	 */
	public static native double atan(double a);

	/**
	 * @brief Returns the angle theta from the conversion of rectangular
	 *        coordinates<br>(a,b) to polar coordinates (r,theta).
	 * @param a a double
	 * @param b a double
	 * @return the angle theta
	 */
	public static native double atan2(double a, double b);

	/**
	 * @brief Returns the cube root of a double value. For positive finite
	 *        <code>x</code>, <code>cbrt(-x) == -cbrt(x)</code>; that is, the cube
	 *        root of a negative value is the negative of the cube root of that
	 *        value's magnitude.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If the argument is NaN, then the result is NaN.</li>
	 * <li>If the argument is infinite, then the result is an infinity with the
	 * same sign as the argument.</li>
	 * <li>If the argument is zero, then the result is a zero with the same sign as
	 * the argument.</li>
	 * </ul>
	 *
	 * @param a the double value whose cube root is to be returned.
	 * @return the cube root of this double value.
	 */
	public static native double cbrt(double a);

	/**
	 * @brief Returns the smallest (closest to negative infinity) double value
	 *        greater than or equal to the double value and whose value is equal to
	 *        an integer value.
	 * @param a a double
	 * @return the smallest double value greater than or equal to a.
	 *
	 */
	public static native double ceil(double a);

	/**
	 * @brief Returns the first double argument double <code>magnitude</code> with
	 *        the same sign as the second argument double <code>sign</code>.
	 * @param magnitude the double value whose magnitude is used
	 * @param sign      the double value whose sign is used
	 * @return the first double argument with the same sign as the second argument.
	 *
	 */
	public static double copySign(double magnitude, double sign) {
		// Forwards to the native copySignD; the double and float overloads each have their own
		// native entry point.
		return copySignD(magnitude, sign);
	}

	/**
	 * @brief Native implementation of {@link #copySign(double, double)}.
	 */
	public static native double copySignD(double magnitude, double sign);

	/**
	 * @brief Returns the first float argument float <code>magnitude</code> with the
	 *        same sign as the second argument float <code>sign</code>.
	 * @param magnitude the float value whose magnitude is used
	 * @param sign      the float value whose sign is used
	 * @return the first float argument with the same sign as the second argument.
	 *
	 */
	public static float copySign(float magnitude, float sign) {
		// Forwards to the native copySignF.
		return copySignF(magnitude, sign);
	}

	/**
	 * @brief Native implementation of {@link #copySign(float, float)}.
	 */
	public static native float copySignF(float magnitude, float sign);

	/**
	 * @brief Returns the trigonometric cosine of an angle arg.
	 * @param arg the input angle in radians
	 * @return the trigonometric cosine of arg.
	 *
	 */
	public static native double cos(double arg);

	/**
	 * @brief The hyperbolic cosine of x is defined to be {@code (e<sup>x</sup> +
	 *        e<sup>-x</sup>)/2}.
	 *
	 * @param  x The value whose hyperbolic cosine is to be returned.
	 * @return   The hyperbolic cosine of {@code x}.
	 * @category native
	 */
	public static native double cosh(double x);

	/**
	 * @brief Returns the Euler's number {@code e} raised to the power of {@code x}.
	 * @param  x The exponent to raise e to.
	 * @return   The value e<sup>x</sup>, where e is the base of the natural
	 *           logarithms.
	 * @category native
	 */
	public static native double exp(double x);

	/**
	 * @brief Returns {@code e<sup>x</sup> -1}. Note that for values of {@code x}
	 *        near {@code 0}, the exact sum of {@code expm1(x)} + {@code 1} is
	 *        much closer to the true result of {@code e<sup>x</sup>} than
	 *        {@code exp(x)}.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>if {@code x} is NaN, then the result is NaN.
	 * <li>if {@code x} is positive infinity, then the result is positive infinity.
	 * <li>if {@code x} is negative infinity, then the result is -1.
	 * <li>if {@code x} is zero, then the result is a zero with the same sign as
	 * {@code x}.
	 * </ul>
	 *
	 * @param  x The exponent to raise e to and the subtrahend.
	 * @return   <code>e<sup>x<sup> - 1</code>.
	 * @category native
	 */
	public static native double expm1(double x);

	/**
	 * @brief Returns the largest (closest to positive infinity) double value less
	 *        than or equal to the double value and whose value is equal to an
	 *        integer value.
	 * @param a a double
	 * @return the largest double value less than or equal to a.
	 *
	 */
	public static native double floor(double a);

	/**
	 * @brief Gets the unbiased exponent of a base two representation of a
	 *        <code>double</code> value.
	 * <p>
	 * For NaN and infinite values the result is 1024; for zero and subnormal
	 * values the result is -1023.
	 *
	 * @param  d The value to get the unbiased exponent of
	 * @return   the unbiased exponent of {@code d}.
	 *
	 * <pre>
	 * see <a href=
	 *              "https://en.wikipedia.org/wiki/Exponent_bias">https://en.wikipedia.org/wiki/Exponent_bias</a>
	 * see
	 * <a href="https://en.wikipedia.org/wiki/IEEE_754-1985#Representation_of_numbers">https://en.wikipedia.org/wiki/IEEE_754-1985#Representation_of_numbers</a>
	 * </pre>
	 */
	public static int getExponent(double d) {
		// Every NaN has an all-ones exponent field, so whether the NaN bits are collapsed or not,
		// a NaN still gives 1024.
		long b = Double.doubleToRawLongBits(d); // IEEE 754 layout
		final long mask = 0x7FFL; // only exponent bits
		long exp = (b >>> 52) & mask;
		// After the shift, the sign bit sits at bit 11 and the mask drops it. For example, 1.0 is
		// 0x3FF0000000000000, its field is 0x3FF = 1023, and the result is 0. -2.0 is
		// 0xC000000000000000, which shifts to 0xC00 and masks to 0x400 = 1024, giving 1. A zero
		// field (zero or subnormal) gives -1023.
		return (int) (exp - 1023L);
	}

	/**
	 * Gets the unbiased exponent of a base two representation of a
	 * <code>float</code> value.
	 * <p>
	 * For NaN and infinite values the result is 128; for zero and subnormal
	 * values the result is -127.
	 *
	 * @param  f The value to get the unbiased exponent of
	 * @return   the unbiased exponent of {@code f}.
	 *
	 * <pre>
	 * see <a href=
	 *          "https://en.wikipedia.org/wiki/Exponent_bias">https://en.wikipedia.org/wiki/Exponent_bias</a>
	 * see
	 * <a href="https://en.wikipedia.org/wiki/IEEE_754-1985#Representation_of_numbers">https://en.wikipedia.org/wiki/IEEE_754-1985#Representation_of_numbers</a>
	 * </pre>
	 */
	public static int getExponent(float f) {
		int b = Float.floatToRawIntBits(f); // IEEE 754 layout
		final int mask = 0xFF; // only exponent bits 255
		int exp = (b >>> 23) & mask;
		// For example, 1.0f is 0x3F800000, which shifts to 0x7F = 127 and gives 0. -4.0f is
		// 0xC0800000, which shifts to 0x181 and masks to 0x81 = 129, giving 2. A zero field gives
		// -127 and an all-ones field gives 128.
		return exp - 127;
	}

	/**
	 * @brief The Hypotenuse function returns {@code sqrt(x<sup>2</sup> +
	 * y<sup>2</sup>)} without intermediate overflow or underflow. Special cases:
	 * <br>
	 * <ul>
	 * <li>If either argument is infinite, then the result is positive infinity.
	 * <li>Else, if either argument is NaN then the result is NaN.
	 * </ul>
	 *
	 * @param  x a value
	 * @param  y a value
	 * @return   sqrt(x<sup>2</sup> + y<sup>2</sup>) without intermediate overflow
	 *           or underflow
	 * @category native
	 */
	public static native double hypot(double x, double y);

	/**
	 * @brief Computes the remainder operation on two arguments as prescribed by
	 *        the IEEE 754 "Standard for Binary Floating-Point Arithmetic".
	 *
	 * @param  f1 the value to be used as dividend
	 * @param  f2 the value to be used as divisor
	 * @return    floating point remainder
	 * @category native
	 */
	public static native double IEEEremainder(double f1, double f2);

	/**
	 * @brief Returns the natural logarithm (base e) of a double value.
	 *
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If the argument is NaN or less than zero, then the result is NaN.
	 * <li>If the argument is positive infinity, then the result is positive
	 * infinity.
	 * <li>If the argument is positive zero or negative zero, then the result is
	 * negative infinity.
	 * </ul>
	 *
	 * @param  a a number greater than 0.0.
	 * @return   the value ln a, the natural logarithm of a.
	 * @category native
	 */
	public static native double log(double a);

	/**
	 * @brief Returns the base 10 logarithm of a double value.
	 *
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If the argument is NaN or less than zero, then the result is NaN.
	 * <li>If the argument is positive infinity, then the result is positive
	 * infinity.
	 * <li>If the argument is positive zero or negative zero, then the result is
	 * negative infinity.
	 * </ul>
	 *
	 * @param  a a number greater than 0.0.
	 * @return   the value <nobr>log<sub>10</sub>a</nobr>,
	 *           the base 10 logarithm of a.
	 * @category native
	 */
	public static native double log10(double a);

	/**
	 * @brief Returns the natural logarithm of the sum of the argument and 1. Note
	 *        that for small values x, the result of {@code log1p(x)} is much closer
	 *        to the true result of <nobr>ln(1 + x)</nobr> than the floating-point
	 *        evaluation of {@code log(1.0 + x)}.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If the argument is NaN or less than -1, then the result is NaN.
	 * <li>If the argument is positive infinity, then the result is positive
	 * infinity.
	 * <li>If the argument is negative one, then the result is negative infinity.
	 * <li>If the argument is zero, then the result is a zero with the same sign as
	 * the argument.
	 * </ul>
	 *
	 * @param  x a value greater than -1.0.
	 * @return   the value <nobr>ln(1 + x)</nobr>,
	 *           the natural logarithm of of the sum of the argument and 1.
	 * @category native
	 */
	public static native double log1p(double x);

	/**
	 * @brief Returns the greater of two double values.
	 * @param a a double
	 * @param b a double
	 * @return <code>a</code>, if <code>a</code> is greater than or equal to
	 *         <code>b</code>;<br>
	 *         otherwise, <code>b</code>.
	 *
	 */
	public static double max(final double a, final double b) {
		// Order matters: the two strict comparisons settle every pair of distinct non-NaN values,
		// infinities included, before NaN or zero handling is reached.
		if (a > b) {
			return a; // handles infinity
		}
		if (b > a) {
			return b; // handles infinity
		}
		// Both strict comparisons are false when an operand is NaN, and NaN != NaN. Reaching here
		// with a != b therefore means at least one argument is NaN.
		if (a != b) {
			return Double.NaN; // handles NaN
		}
		// a and b must be zero and sign of +- 0 must be differentiated,
		// taking the representations into account:
		if (a == +0.0d) { // +0.0d == -0.0d, for NaN see a != b
			// Here a == b holds and both are zeros. doubleToLongBits(-0.0) is 0x8000000000000000
			// (non-zero) while +0.0 is 0. If a is -0.0, b is at least as large and is returned.
			if (Double.doubleToLongBits(a) != 0) {
				return b;
			}
			// Here a is +0.0; if b is -0.0, the positive zero a is the greater of the two.
			if (Double.doubleToLongBits(b) != 0) {
				return a;
			}
		}
		// Reached for two equal non-zero values or two +0.0 values, where either operand is the
		// answer.
		return a;
	}

	/**
	 * @brief Returns the greater of two float values.
	 * @param a a float
	 * @param b a float
	 * @return <code>a</code>, if <code>a</code> is greater than or equal to
	 *         <code>b</code>;<br>
	 *         otherwise, <code>b</code>.
	 *
	 */
	public static float max(final float a, final float b) {
		// The strict comparisons come first so that distinct non-NaN pairs, infinities included,
		// never reach the NaN or zero tests.
		if (a > b) {
			return a; // handles infinity
		}
		if (b > a) {
			return b; // handles infinity
		}
		// With both strict tests false, a != b can only come from a NaN operand.
		if (a != b) {
			return Float.NaN; // handles NaN
		}
		// a and b must be zero and sign of +- 0 must be differentiated,
		// taking the representations into account:
		if (a == +0.0f) { // +0.0f == -0.0f, for NaN see a != b
			// Equal zeros: -0.0f has bits 0x80000000, so if a is -0.0f, b is returned as the
			// greater or equal zero.
			if (Float.floatToIntBits(a) != 0) {
				return b;
			}
			// Here a is +0.0f; it beats b when b is -0.0f.
			if (Float.floatToIntBits(b) != 0) {
				return a;
			}
		}
		return a;
	}

	/**
	 * @brief Returns the greater of two <code>int</code> values.
	 * @param a an int
	 * @param b an int
	 * @return the larger of <code>a</code> and <code>b</code>.
	 *
	 */
	public static native int max(int a, int b);

	/**
	 * @brief Returns the greater of two <code>long</code> values.
	 * @param a a long
	 * @param b a long
	 * @return the larger of <code>a</code> and <code>b</code>.
	 *
	 */
	public static long max(long a, long b) {
		// On a tie b is returned, which is the same value.
		return (a > b) ? a : b;
	}

	/**
	 * @brief Returns the smaller of two double values.
	 * @param a a double
	 * @param b a double
	 * @return <code>a</code>, if <code>a</code> is less than or equal to
	 *         <code>b</code>;<br>
	 *         otherwise, <code>b</code>.
	 *
	 */
	public static double min(final double a, final double b) {
		// This mirrors max with the comparisons reversed; distinct non-NaN pairs are settled by
		// these first two tests.
		if (b > a) {
			return a; // handles infinity
		}
		if (a > b) {
			return b; // handles infinity
		}
		// Only a NaN operand can make a != b after both strict tests fail.
		if (a != b) {
			return Double.NaN; // handles NaN
		}
		// a and b must be zero and sign of +- 0 must be differentiated,
		// taking the representations into account:
		if (a == +0.0d) { // +0.0d == -0.0d, for NaN see a != b
			// With equal zeros, -0.0 counts as the smaller: if a is -0.0 (bits
			// 0x8000000000000000), it is returned.
			if (Double.doubleToLongBits(a) != 0) {
				return a;
			}
			// Here a is +0.0; b is returned when it is -0.0.
			if (Double.doubleToLongBits(b) != 0) {
				return b;
			}
		}
		return a;
	}

	/**
	 * @brief Returns the smaller of two float values.
	 * @param a a float
	 * @param b a float
	 * @return <code>a</code>, if <code>a</code> is less than or equal to
	 *         <code>b</code>;<br>
	 *         otherwise, <code>b</code>.
	 *
	 */
	public static float min(final float a, final float b) {
		// Same order as the double version: distinct non-NaN pairs are decided before NaN or zero
		// handling.
		if (b > a) {
			return a; // handles infinity
		}
		if (a > b) {
			return b; // handles infinity
		}
		// Only NaN can make a != b at this point.
		if (a != b) {
			return Float.NaN; // handles NaN
		}
		// a and b must be zero and sign of +- 0 must be differentiated,
		// taking the representations into account:
		if (a == +0.0f) { // +0.0f == -0.0f, for NaN see a != b
			// With equal zeros, a is returned if it is -0.0f (bits 0x80000000); otherwise b is
			// returned when b is -0.0f.
			if (Float.floatToIntBits(a) != 0) {
				return a;
			}
			if (Float.floatToIntBits(b) != 0) {
				return b;
			}
		}
		return a;
	}

	/**
	 * @brief Returns the smaller of two <code>int</code> values.
	 * @param a an int
	 * @param b an int
	 * @return the smaller of <code>a</code> and <code>b</code>.
	 *
	 */
	public static native int min(int a, int b);

	/**
	 * @brief Returns the smaller of two <code>long</code> values.
	 * @param a a long
	 * @param b a long
	 * @return the smaller of <code>a</code> and <code>b</code>.
	 *
	 */
	public static long min(long a, long b) {
		return (a < b) ? a : b;
	}

	/**
	 * @brief Returns the floating-point number adjacent to the first argument in
	 *        the direction of the second argument. If both arguments compare as
	 *        equal the second argument is returned.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If either argument is a NaN, then NaN is returned.
	 * <li>If start and direction are either +infinity or -infinity, then start is
	 * returned.
	 * </ul>
	 *
	 * @param  start     the starting {@code double} value.
	 * @param  direction the direction in which to consider moving.
	 * @return           The floating-point number adjacent to start in the
	 *                   direction of direction.
	 */
	public static double nextAfter(double start, double direction) {
		return nextAfterD(start, direction);
	}

	/**
	 * @brief Returns the floating-point number adjacent to the first argument in
	 *        the direction of the second argument. If both arguments compare as a
	 *        equal the second argument is returned.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If either argument is a NaN, then NaN is returned.
	 * <li>If start and direction are either +infinity or -infinity, then start is
	 * returned.
	 * </ul>
	 *
	 * @param start     the starting {@code double} value.
	 * @param direction the direction in which to consider moving.
	 * @return          the floating-point number adjacent to start in the direction
	 *                  of direction.
	 * @category native
	 */
	public static native double nextAfterD(double start, double direction);

	/**
	 * @brief Returns the floating-point number adjacent to the first argument in
	 *        the direction of the second argument. If both arguments compare as
	 *        equal the second argument is returned.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If either argument is a NaN, then NaN is returned.
	 * <li>If start and direction are either +infinity or -infinity, then start is
	 * returned.
	 * </ul>
	 * Note: Implemented by {@link #nextAfterF(float, double)}.
	 *
	 * @param  start     the starting {@code float} value.
	 * @param  direction the direction in which to consider moving.
	 * @return           The floating-point number adjacent to start in the
	 *                   direction of direction.
	 */
	public static float nextAfter(float start, double direction) {
		return nextAfterF(start, direction);
	}

	/**
	 * @brief Returns the floating-point number adjacent to the first argument in
	 *        the direction of the second argument. If both arguments compare as a
	 *        equal the second argument is returned.
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If either argument is a NaN, then NaN is returned.
	 * <li>If start and direction are either +infinity or -infinity, then start is
	 * returned.
	 * </ul>
	 *
	 * @param start     the starting {@code float} value.
	 * @param direction the direction in which to consider moving.
	 * @return          the floating-point number adjacent to start in the direction
	 *                  of direction.
	 * @category native
	 */
	public static native float nextAfterF(float start, double direction);

	/**
	 * @brief Returns the floating-point value adjacent to d in the direction of
	 *        positive infinity. This method is equivalent to
	 *        <nobr>nextAfter(d, Double.POSITIVE_INFINITY)</nobr>.
	 * <p>
	 * Special Cases:
	 * <ul>
	 * <li>If the argument is NaN, the result is NaN.
	 * <li>If the argument is POSITIVE_INFINITY, the result is POSITIVE_INFINITY.
	 * </ul>
	 *
	 * @param  d starting floating-point value.
	 * @return   The adjacent floating-point value closer to positive infinity.
	 *
	 */
	public static double nextUp(double d) {
		// Calls the native directly with positive infinity as the direction, the same call that
		// nextAfter would make.
		return nextAfterD(d, Double.POSITIVE_INFINITY);
	}

	/**
	 * @brief Returns the floating-point value adjacent to f in the direction of
	 *        positive infinity. This method is equivalent to
	 *        <nobr>nextAfter(f, Float.POSITIVE_INFINITY)</nobr>.
	 * <p>
	 * Special Cases:
	 * <ul>
	 * <li>If the argument is NaN, the result is NaN.
	 * <li>If the argument is POSITIVE_INFINITY, the result is POSITIVE_INFINITY.
	 * </ul>
	 *
	 * @param f starting floating-point value.
	 * @return  The adjacent floating-point value closer to positive infinity.
	 */
	public static float nextUp(final float f) {
		// The float native takes a double direction, so the double positive infinity is passed
		// even for a float start.
		return nextAfterF(f, Double.POSITIVE_INFINITY);
	}

	/**
	 * @brief Returns the value of the first argument raised to the power of the
	 *        second argument.
	 *
	 * <p>
	 * Special cases:
	 *
	 * <ul>
	 * <li>If the second argument is positive or negative zero, then the result is
	 * 1.0.
	 * <li>If the second argument is 1.0, then the result is the same as the first
	 * argument.
	 * <li>If the second argument is NaN, then the result is NaN.
	 * <li>If the first argument is NaN and the second argument is nonzero, then
	 * the result is NaN.
	 *
	 * <li>If<br>
	 * - the absolute value of the first argument is greater than 1 and the second
	 * argument is positive infinity, or <br>
	 * - the absolute value of the first argument is less than 1 and the second
	 * argument is negative infinity, <br>
	 * then the result is positive infinity. <br>
	 * <li>If<br>
	 * - the absolute value of the first argument is greater than 1 and the second
	 * argument is negative infinity, or <br>
	 * - the absolute value of the
	 * first argument is less than 1 and the second argument is positive infinity,
	 * <br>
	 * then the result is positive zero.
	 * <li>If the absolute value of the first argument equals 1 and the second
	 * argument is infinite, then the result is NaN.
	 * <li>If<br>
	 * - the first argument is positive zero and the second argument is less than zero
	 * <br>
	 * or<br>
	 * - the first argument is positive infinity and the second argument is greater than zero, <br>
	 * then the result is
	 * positive infinity. <br>
	 * <li>If<br>
	 * - the first argument is positive zero and the second argument is greater than zero
	 * <br>
	 * or<br>
	 * - the first argument is positive
	 * infinity and the second argument is less than zero, <br>
	 * then the result is
	 * positive zero.
	 * <li>If<br>
	 * - the first argument is negative zero and the second argument is less than
	 * zero but not a finite odd integer <br>
	 * or <br>
	 * - the first argument is negative infinity
	 * and the second argument is greater than zero but not a finite odd integer
	 * <br>
	 * then the result is positive infinity.
	 * <li>If<br>
	 * - the first argument is negative zero and the second argument is a negative
	 * finite odd integer <br>
	 * or <br>
	 * - the first argument is negative infinity
	 * and the second argument is a positive finite odd integer
	 * <br>
	 * then the result is negative infinity.
	 * <li>If<br>
	 * - the first argument is negative zero and the second argument is greater than
	 * zero but not a finite odd integer
	 * <br>
	 * or
	 * <br>
	 * - the first argument is negative infinity and the second argument is less
	 * than zero but not a finite odd integer
	 * <br>
	 * then the result is positive zero.
	 * <li>If<br>
	 * - the first argument is negative zero and the second argument is a positive
	 * finite odd integer <br>
	 * or <br>
	 * - the first argument is negative infinity
	 * and the second argument is a negative finite odd integer,
	 * <br>
	 * then the result is negative zero.
	 * <li>If the first argument is finite and less than zero<br>
	 * - if the second argument is a finite even integer, the result is equal to the result
	 * of raising the absolute value of the first argument to the power of the second
	 * argument
	 * <br>
	 * - if the second argument is a finite odd integer, the result is equal to the negative
	 * of the result of raising the absolute value of the first argument to the power
	 * of the second argument
	 * <br>
	 * - if the second argument is finite and not an integer, then the result is NaN.
	 * <li>If both arguments are integers, then the result is exactly equal to the
	 * mathematical result of raising the first argument to the power of the second
	 * argument if that result can in fact be represented exactly as a {@code double} value.
	 * </ul>
	 *
	 * @param  a the base.
	 * @param  b the exponent.
	 * @return   the value <nobr>a<sup>b</sup></nobr>.
	 */
	public static native double pow(double a, double b);

	/**
	 * @brief Returns a double value with a positive sign, greater than or equal to
	 *        0.0 and less than 1.0.
	 * @return a pseudorandom double value in the interval [0,1).
	 *
	 */
	public static double random() {

		// Lazy initialization; concurrent first calls may each create a
		// generator, the last one assigned is kept.
		Random r = RandomGenerator;
		// The field is read once into r, so the generator checked for null is the one used, even
		// if another thread assigns the field in between.
		if (r == null) {
			RandomGenerator = r = new Random();
		}

		// nextDouble yields values in [0, 1), the range this method promises.
		return r.nextDouble();
	}

	/**
	 * @brief Returns the double value that is closest in value to the argument and
	 *        is equal to a mathematical integer. If two double values that are
	 *        mathematical integers are equally close to the value of the argument,
	 *        the result is the integer value that is even.
	 * @param a a double
	 * @return the closest floating-point value to a that is an integer.
	 *
	 */
	public static native double rint(double a);

	/**
	 * @brief Returns the closest <code>long</code> to the argument
	 *
	 * @param a a <code>double</code> value
	 * @return the closest <code>long</code> to the argument.
	 *
	 */
	public static long round(double a) {
		// NaN has no nearest long; it maps to 0.
		if (Double.isNaN(a)) {
			return 0L; // NaN
		}
		// (double) Long.MIN_VALUE is exactly -2^63, so every value at or below the long range
		// clamps here, negative infinity included.
		if ((a == Double.NEGATIVE_INFINITY) || (a <= Long.MIN_VALUE)) {
			return Long.MIN_VALUE;
		}
		// Long.MAX_VALUE converts to the double 2^63, one past the largest long, so any a at or
		// above it saturates.
		if ((a == Double.POSITIVE_INFINITY) || (a >= Long.MAX_VALUE)) {
			return Long.MAX_VALUE;
		}
		// From 2^52 up in size every double is a whole number, and adding the half could round the
		// sum to the next one, so such a value is its own result.
		if ((a >= 4503599627370496.0) || (a <= -4503599627370496.0)) {
			return (long) a;
		}

		// Adding 0.5 with the sign of a and then truncating toward zero with the cast rounds
		// halves away from zero. For example, 2.5 + 0.5 = 3.0 gives 3, 2.4 + 0.5 = 2.9 gives 2,
		// and -2.6 - 0.5 = -3.1 gives -3.
		final double hop = (a > 0) ? 0.5 : -0.5;
		final double dres = a + hop;
		final long res = (long) dres;
		// A negative sum that is already a whole number came from an exact half, which must round
		// toward positive infinity. So -2.5 - 0.5 = -3.0 gives -3, corrected to -2, and -0.5 gives
		// -1, corrected to 0.
		if ((res < 0) && (res == dres)) { // negative half-way values round up
			return res + 1;
		}
		return res;
	}

	/**
	 * @brief Returns the closest <code>int</code> to the argument
	 *
	 * @param a a <code>float</code> value
	 * @return the closest <code>int</code> to the argument.
	 *
	 */
	public static int round(float a) {
		if (Float.isNaN(a)) {
			return 0; // NaN
		}
		// Integer.MIN_VALUE converts to float exactly as -2^31, so values at or below it clamp.
		if ((a == Float.NEGATIVE_INFINITY) || (a <= Integer.MIN_VALUE)) {
			return Integer.MIN_VALUE;
		}
		// Integer.MAX_VALUE widens to the float 2^31, so anything at or above it saturates.
		if ((a == Float.POSITIVE_INFINITY) || (a >= Integer.MAX_VALUE)) {
			return Integer.MAX_VALUE;
		}

		// The sum is formed in double, not float. 8388609.0f (2^23 + 1) plus 0.5 is exact in
		// double and truncates to 8388609. In float the sum would round to 8388610.0f.
		final double hop = (a > 0) ? 0.5F : -0.5F;
		final double dres = a + hop;
		final int res = (int) dres;
		// Same negative half-way correction as the double version: -1.5f gives dres -2.0,
		// corrected to -1.
		if ((res < 0) && (res == dres)) { // negative half-way values round up
			return res + 1;
		}
		return res;
	}

	/**
	 * @brief Return {@code d} &times;
	 * 2<sup>scaleFactor</sup> rounded as if performed by a single correctly
	 * rounded floating-point multiply to a member of the double value set. If
	 * the exponent of the result is between {@link Double#MIN_EXPONENT} and
	 * {@link java.lang.Double#MAX_EXPONENT}, the answer is calculated exactly. If
	 * the exponent of the result would be larger than {@code MAX_EXPONENT}, an
	 * infinity is returned. Note that if the result is subnormal, precision may be
	 * lost; that is, when {@code scalb(x, n)} is subnormal, {@code scalb(scalb(x,
	 * n), -n)} may not equal <i>x</i>.<br>
	 * When the result is non-NaN, the result has the same sign as {@code d}.
	 *
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If the first argument is NaN, NaN is returned.
	 * <li>If the first argument is infinite, then an infinity of the same sign is
	 * returned.
	 * <li>If the first argument is zero, then a zero of the same sign is returned.
	 * </ul>
	 *
	 * @param  d           number to be scaled by a power of two.
	 * @param  scaleFactor power of 2 used to scale {@code d}.
	 * @return             {@code d} &times; 2<sup>scaleFactor</sup>
	 */

	public static double scalb(double d, int scaleFactor) {
		// Forwards to the native scalbD.
		return scalbD(d, scaleFactor);
	}

	/**
	 * @brief Native implementation of {@link #scalb(double, int)}.
	 *
	 * @category native
	 */
	public static native double scalbD(double d, int scaleFactor);

	/**
	 * @brief Return {@code f} &times;
	 * 2<sup>scaleFactor</sup> rounded as if performed by a single correctly
	 * rounded floating-point multiply to a member of the float value set. If
	 * the exponent of the result is between {@link Float#MIN_EXPONENT} and
	 * {@link java.lang.Float#MAX_EXPONENT}, the answer is calculated exactly. If
	 * the exponent of the result would be larger than {@code MAX_EXPONENT}, an
	 * infinity is returned. Note that if the result is subnormal, precision may be
	 * lost; that is, when {@code scalb(x, n)} is subnormal, {@code scalb(scalb(x,
	 * n), -n)} may not equal <i>x</i>.<br>
	 * When the result is non-NaN, the result has the same sign as {@code f}.
	 *
	 * <p>
	 * Special cases:
	 * <ul>
	 * <li>If the first argument is NaN, NaN is returned.
	 * <li>If the first argument is infinite, then an infinity of the same sign is
	 * returned.
	 * <li>If the first argument is zero, then a zero of the same sign is returned.
	 * </ul>
	 *
	 * @param  f           number to be scaled by a power of two.
	 * @param  scaleFactor power of 2 used to scale {@code f}.
	 * @return             f &times; 2<sup>scaleFactor</sup>
	 */
	public static float scalb(float f, int scaleFactor) {
		// Forwards to the native scalbF.
		return scalbF(f, scaleFactor);
	}

	/**
	 * @brief Native implementation of {@link #scalb(float, int)}.
	 *
	 * @category native
	 */
	public static native float scalbF(float f, int scaleFactor);

	/**
	 * <ul>
	 * <li>NaN <code>--&gt;</code> NaN
	 * <li>0, -0 <code>--&gt;</code> 0
	 * <li>-Inf <code>--&gt;</code> -1.0d
	 * <li>Inf <code>--&gt;</code> +1.0d
	 * <li>negative <code>--&gt;</code> -1.0d
	 * <li>else <code>1.0d</code>
	 * </ul>
	 *
	 * @param d the parameter whose sign is returned
	 * @return the sign of the argument
	 *
	 */
	public static double signum(final double d) {
		// NaN must be tested first: it fails every comparison below and would otherwise fall
		// through to 1.0.
		if (Double.isNaN(d)) {
			return Double.NaN;
		}
		// -0.0 == 0.0 is true, so both zeros return +0.0 and the sign of a negative zero is not
		// kept.
		if (d == 0.0d) {
			return 0.0d; // for signed zero
		}
		if (d < 0) {
			return -1.0d;
		}
		// d > 0
		return 1.0d;
	}

	/**
	 * @brief Returns the signum function of the argument; zero if the argument is
	 *        zero, 1.0f if the argument is greater than zero, -1.0f if the
	 *        argument is less than zero.
	 *
	 * <p>
	 * Special Cases:<br>
	 * <ul>
	 * <li> If the argument is NaN, then the result is NaN.</li>
	 * <li> If the argument is positive zero or negative zero, then the result is positive zero.</li>
	 * </ul>
	 *
	 * @param f the parameter whose sign is returned
	 * @return the sign of the argument
	 *
	 */
	public static float signum(final float f) {
		// Tested first because NaN fails every comparison below and would otherwise return 1.0f.
		if (Float.isNaN(f)) {
			return Float.NaN; // for NaN
		}
		// Both +0.0f and -0.0f compare equal to 0.0f here and return +0.0f.
		if (f == 0.0f) {
			return 0.0f; // for signed zero
		}
		if (f < 0) {
			return -1.0f;
		}
		// f > 0
		return 1.0f;
	}

	/**
	 * @brief Returns the trigonometric sine of an angle arg
	 *
	 * @param arg the input angle in radians
	 * @return the trigonometric sine of arg.
	 *
	 */
	public static native double sin(double arg);

	/**
	 * @brief The hyperbolic sine of {@code x} is defined to be
	 * {@code (e<sup>x</sup> - e<sup>-x</sup>)/2}.
	 *
	 * @param  x the value whose hyperbolic sine is to be returned.
	 * @return   The hyperbolic sine of {@code x}.
	 * @category native
	 */
	public static native double sinh(double x);

	/**
	 * @brief Returns the correctly rounded positive square root of a double value.
	 *
	 * @param a a double
	 * @return the sqrt of <code>a</code>
	 *
	 */
	public static native double sqrt(double a);

	/**
	 * Returns the trigonometric tangent of an angle arg
	 *
	 * @param arg the input angle in radians
	 * @return the trigonometric tangent of arg.
	 *
	 */
	public static native double tan(double arg);

	/**
	 * @brief The hyperbolic tangent of {@code x} is defined to be
	 * {@code (e<sup>x</sup> - e<sup>-x</sup>)/(e<sup>x</sup> + e<sup>-x</sup>)}.
	 *
	 * @param  x The value whose hyperbolic tangent is to be returned.
	 * @return   The hyperbolic tangent of {@code x}.
	 * @category native
	 */
	public static native double tanh(double x);

	/**
	 * @brief Converts an angle measured in radians to an approximately equivalent
	 *        angle measured in degrees.
	 *
	 * @param angrad the angle in radians.
	 * @return the measurement of the angle <code>angrad</code> in degrees.
	 *
	 */
	public static double toDegrees(final double angrad) {
		// Dividing by PI before multiplying keeps exact multiples of PI exact: toDegrees(PI) is
		// 1.0 * 180.0 = 180.0.
		return angrad / Math.PI * 180.0d;
	}

	/**
	 * @brief Converts an angle measured in degrees to an approximately equivalent
	 *        angle measured in radians.
	 *
	 * @param angdeg the angle in degrees.
	 * @return the measurement of the angle <code>angdeg</code> in radians.
	 *
	 */
	public static double toRadians(final double angdeg) {
		// Dividing by 180 first makes toRadians(180.0) equal to 1.0 * PI, exactly PI.
		return angdeg / 180.0d * Math.PI;
	}

	/**
	 * @brief Returns the distance between the argument and the next double value
	 *        in the direction of positive infinity, computed as
	 *        {@code nextUp(d) - d}.
	 * <p>
	 * Special Cases:
	 * <ul>
	 * <li>If the argument is NaN, then the result is NaN.
	 * <li>If the argument is positive or negative zero, then the result is {@code
	 * Double.MIN_VALUE}.
	 * </ul>
	 *
	 * @param  d the floating-point value whose ulp is to be returned
	 * @return   the size of an ulp of the argument
	 */
	public static double ulp(double d) {
		// For 1.0, nextUp gives 1.0 + 2^-52, so the result is 2^-52. For a negative argument the
		// step goes toward zero, which is the direction of positive infinity.
		return nextUp(d) - d;
	}

	/**
	 * @brief Returns the distance between the argument and the next float value
	 *        in the direction of positive infinity, computed as
	 *        {@code nextUp(f) - f}.
	 * <p>
	 * Special Cases:
	 * <ul>
	 * <li>If the argument is NaN, then the result is NaN.
	 * <li>If the argument is positive or negative zero, then the result is {@code
	 * Float.MIN_VALUE}.
	 * </ul>
	 *
	 * @param  f the floating-point value whose ulp is to be returned
	 * @return   the size of an ulp of the argument
	 */
	public static float ulp(float f) {
		// For 1.0f, the next float up is 1.0f + 2^-23, giving 2^-23.
		return nextUp(f) - f;
	}
}
