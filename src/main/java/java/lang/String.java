/*
 * Stores a string as a char array that is never changed after construction; the package-private
 * constructor either shares that array or copies it. Integer.toHexString, valueOf and
 * StringBuilder build strings from scratch buffers and pass share false, so later writes to those
 * buffers can't reach the string. StringBuilder reads value directly, because it is in the same
 * package.
 */
package java.lang;

import ej.annotation.Nullable;

/**
 * An immutable sequence of chars.
 */
public final class String {

	/**
	 * The chars of this string, never changed once the string is built. The VM fills it for the
	 * string literals.
	 */
	final char[] value;

	/**
	 * @brief Builds a string from a part of a char array.
	 *
	 * @param value
	 *            the chars.
	 * @param offset
	 *            the index of the first char taken.
	 * @param count
	 *            the number of chars taken.
	 * @param share
	 *            whether the array may be kept as it is; a caller whose array is a scratch buffer
	 *            passes false, so the chars are copied.
	 */
	String(char[] value, int offset, int count, boolean share) {
		// The array is kept only when sharing is allowed and the whole array is wanted; any other
		// slice is copied, such as offset 2 and count 3 of an 11-char buffer.
		if (share && offset == 0 && count == value.length) {
			this.value = value;
		} else {
			char[] copy = new char[count];
			for (int i = 0; i < count; i++) {
				copy[i] = value[offset + i];
			}
			this.value = copy;
		}
	}

	/**
	 * Returns the number of chars of this string.
	 *
	 * @return the length of this string.
	 */
	public int length() {
		return this.value.length;
	}

	/**
	 * Returns the char at the given index.
	 *
	 * @param index
	 *            the index of the char.
	 * @return the char at that index.
	 */
	public char charAt(int index) {
		return this.value[index];
	}

	/**
	 * Compares this string with the given object, char by char.
	 *
	 * @return {@code true} if the object is a string with the same chars.
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof String)) {
			return false;
		}
		char[] other = ((String) obj).value;
		char[] chars = this.value;
		// Strings of different lengths differ at once, before any char is read.
		if (other.length != chars.length) {
			return false;
		}
		for (int i = chars.length; --i >= 0;) {
			if (chars[i] != other[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a hash code computed from the chars, so that equal strings hash alike.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		for (char c : this.value) {
			// For "ab" this gives 31*97 + 98 = 3105; overflow simply wraps around.
			hash = 31 * hash + c;
		}
		return hash;
	}

	/**
	 * Returns the decimal representation of the given int.
	 *
	 * @param i
	 *            the int.
	 * @return its decimal digits, with a leading '-' when negative.
	 */
	public static String valueOf(int i) {
		// Eleven chars hold the ten digits of MIN_VALUE plus its minus sign.
		char[] buf = new char[11];
		int pos = buf.length;
		// Digits are taken from the negative value, which also holds Integer.MIN_VALUE.
		int n = i < 0 ? i : -i;
		do {
			// n % 10 is zero or negative, so '0' - n%10 is the right digit: for -123 it yields 3,
			// then 2, then 1, written from the right.
			buf[--pos] = (char) ('0' - n % 10);
			n /= 10;
		} while (n != 0);
		if (i < 0) {
			buf[--pos] = '-';
		}
		return new String(buf, pos, buf.length - pos, false);
	}
}
