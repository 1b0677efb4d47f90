/*
 * Holds the int limits and two conversions. toHexString takes four bits at a time from the low end
 * and fills a scratch buffer from its end. parseInt reads decimal digits into a negative total and
 * checks for overflow before every step.
 */
package java.lang;

/**
 * Constants and conversions for the primitive type {@code int}.
 */
public final class Integer {

	/**
	 * The smallest value of an {@code int}, -2^31.
	 */
	public static final int MIN_VALUE = 0x80000000;

	/**
	 * The largest value of an {@code int}, 2^31-1.
	 */
	public static final int MAX_VALUE = 0x7FFFFFFF;

	private Integer() {
		super();
	}

	/**
	 * Returns the unsigned hexadecimal digits of the given int, in lower case and without leading
	 * zeros; 255 gives "ff" and -1 gives "ffffffff".
	 *
	 * @param i
	 *            the int.
	 * @return its hexadecimal representation.
	 */
	public static String toHexString(int i) {
		char[] buf = new char[8];
		int pos = buf.length;
		do {
			// The do-while always writes at least one digit, so 0 gives 0; the unsigned shift
			// makes -1 run through all eight nibbles.
			buf[--pos] = "0123456789abcdef".charAt(i & 0xF); //$NON-NLS-1$
			i >>>= 4;
		} while (i != 0);
		return new String(buf, pos, buf.length - pos, false);
	}

	/**
	 * Parses a signed decimal int: an optional '-' or '+' followed by at least one digit.
	 *
	 * @param s
	 *            the string to parse.
	 * @return the int.
	 * @throws NumberFormatException
	 *             if the string is {@code null}, holds something else or is out of the int range.
	 */
	public static int parseInt(String s) throws NumberFormatException {
		if (s == null) {
			throw new NumberFormatException();
		}
		int length = s.length();
		int i = 0;
		boolean negative = false;
		if (length > 0 && (s.charAt(0) == '-' || s.charAt(0) == '+')) {
			negative = s.charAt(0) == '-';
			i++;
		}
		// Rejects an empty string and a sign with no digits after it.
		if (i == length) {
			throw new NumberFormatException();
		}
		// The value is accumulated as a negative number, whose range holds MIN_VALUE.
		int result = 0;
		for (; i < length; i++) {
			int digit = s.charAt(i) - '0';
			// Before each step, result*10 - digit must stay at or above MIN_VALUE. For -2147483648
			// the last step is -214748364*10 - 8, which just fits.
			if (digit < 0 || digit > 9 || result < MIN_VALUE / 10 || result * 10 < MIN_VALUE + digit) {
				throw new NumberFormatException();
			}
			result = result * 10 - digit;
		}
		if (!negative) {
			// An unsigned or plus-signed 2147483648 reaches MIN_VALUE here, and MIN_VALUE has no
			// positive counterpart.
			if (result == MIN_VALUE) {
				throw new NumberFormatException();
			}
			return -result;
		}
		return result;
	}
}
