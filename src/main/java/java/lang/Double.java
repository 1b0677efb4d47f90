/*
 * Gives the special double constants and converts between a double and its 64 IEEE 754 bits.
 * doubleToLongBits tests for NaN first, so all NaNs map to one long, and it passes every other
 * value to the native raw conversion.
 */
package java.lang;

/**
 * Constants and bit conversions for the primitive type {@code double}.
 */
public final class Double {

	/**
	 * The positive infinity of type {@code double}.
	 */
	public static final double POSITIVE_INFINITY = 1.0 / 0.0;

	/**
	 * The negative infinity of type {@code double}.
	 */
	public static final double NEGATIVE_INFINITY = -1.0 / 0.0;

	/**
	 * A Not-a-Number value of type {@code double}.
	 */
	public static final double NaN = 0.0d / 0.0;

	/**
	 * Private, because the class holds only static members.
	 */
	private Double() {
		super();
	}

	/**
	 * Tells whether the given value is a Not-a-Number.
	 *
	 * @param v
	 *            the value.
	 * @return {@code true} for NaN.
	 */
	public static boolean isNaN(double v) {
		// NaN is the only value that differs from itself.
		return v != v;
	}

	/**
	 * Returns the IEEE 754 bits of the value, every NaN collapsed into 0x7ff8000000000000L.
	 *
	 * @param value
	 *            the value.
	 * @return its bits.
	 */
	public static long doubleToLongBits(double value) {
		// Any NaN, whatever its payload, returns the same bits, so two NaNs give equal longs.
		if (isNaN(value)) {
			return 0x7ff8000000000000L;
		}
		// Every other value, including infinities and both zeros, keeps its exact bits, so 0.0 and
		// -0.0 give different longs.
		return doubleToRawLongBits(value);
	}

	/**
	 * Returns the IEEE 754 bits of the value, NaN payloads kept.
	 *
	 * @param value
	 *            the value.
	 * @return its bits.
	 */
	public static native long doubleToRawLongBits(double value);

	/**
	 * Returns the value that the given IEEE 754 bits stand for.
	 *
	 * @param bits
	 *            the bits.
	 * @return the value.
	 */
	public static native double longBitsToDouble(long bits);
}
