/*
 * Gives the special float constants and converts between a float and its 32 IEEE 754 bits.
 * floatToIntBits maps every NaN to one int and passes every other value to the native raw
 * conversion.
 */
package java.lang;

/**
 * Constants and bit conversions for the primitive type {@code float}.
 */
public final class Float {

	/**
	 * The positive infinity of type {@code float}.
	 */
	public static final float POSITIVE_INFINITY = 1.0f / 0.0f;

	/**
	 * The negative infinity of type {@code float}.
	 */
	public static final float NEGATIVE_INFINITY = -1.0f / 0.0f;

	/**
	 * A Not-a-Number value of type {@code float}.
	 */
	public static final float NaN = 0.0f / 0.0f;

	/**
	 * Private, because the class holds only static members.
	 */
	private Float() {
		super();
	}

	/**
	 * Tells whether the given value is a Not-a-Number.
	 *
	 * @param v
	 *            the value.
	 * @return {@code true} for NaN.
	 */
	public static boolean isNaN(float v) {
		// NaN is the only value that differs from itself.
		return v != v;
	}

	/**
	 * Returns the IEEE 754 bits of the value, every NaN collapsed into 0x7fc00000.
	 *
	 * @param value
	 *            the value.
	 * @return its bits.
	 */
	public static int floatToIntBits(float value) {
		// Any NaN, whatever its payload, returns the same bits, so two NaNs give equal ints.
		if (isNaN(value)) {
			return 0x7fc00000;
		}
		// Every other value keeps its exact bits, so 0.0f and -0.0f give different ints.
		return floatToRawIntBits(value);
	}

	/**
	 * Returns the IEEE 754 bits of the value, NaN payloads kept.
	 *
	 * @param value
	 *            the value.
	 * @return its bits.
	 */
	public static native int floatToRawIntBits(float value);

	/**
	 * Returns the value that the given IEEE 754 bits stand for.
	 *
	 * @param bits
	 *            the bits.
	 * @return the value.
	 */
	public static native float intBitsToFloat(int bits);
}
