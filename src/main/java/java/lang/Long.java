/*
 * Holds only the long limits; the literal 0x8000000000000000L has just the sign bit set, which
 * makes it negative in two's complement.
 */
package java.lang;

/**
 * Constants for the primitive type {@code long}.
 */
public final class Long {

	/**
	 * The smallest value of a {@code long}, -2^63.
	 */
	public static final long MIN_VALUE = 0x8000000000000000L;

	/**
	 * The largest value of a {@code long}, 2^63-1.
	 */
	public static final long MAX_VALUE = 0x7FFFFFFFFFFFFFFFL;

	private Long() {
		super();
	}
}
