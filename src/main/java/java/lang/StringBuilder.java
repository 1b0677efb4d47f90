/*
 * Collects chars in an array that grows on demand, with count marking how much of the array is
 * used. Every append calls ensureCapacity first. toString copies the used part into a new String,
 * so the builder can keep changing afterwards.
 */
package java.lang;

import ej.annotation.Nullable;

/**
 * A growable sequence of chars, used to build strings.
 */
public final class StringBuilder {

	private char[] chars;
	private int count;

	/**
	 * Constructs an empty builder.
	 */
	public StringBuilder() {
		this.chars = new char[16];
	}

	/**
	 * Constructs a builder that holds the chars of the given string.
	 *
	 * @param str
	 *            the initial content.
	 */
	public StringBuilder(String str) {
		// The 16 extra chars mean the initial append needs no growth.
		this.chars = new char[str.length() + 16];
		append(str);
	}

	/**
	 * Appends the chars of a string, or "null" for a null reference.
	 *
	 * @param str
	 *            the string to append.
	 * @return this builder.
	 */
	public StringBuilder append(@Nullable String str) {
		// Reads the string's value array directly, with no copy, because both classes are in the
		// same package.
		char[] value = (str == null ? "null" : str).value; //$NON-NLS-1$
		return append(value, 0, value.length);
	}

	/**
	 * Appends one char.
	 *
	 * @param c
	 *            the char to append.
	 * @return this builder.
	 */
	public StringBuilder append(char c) {
		ensureCapacity(this.count + 1);
		this.chars[this.count++] = c;
		return this;
	}

	/**
	 * Appends the decimal representation of an int.
	 *
	 * @param i
	 *            the int to append.
	 * @return this builder.
	 */
	public StringBuilder append(int i) {
		// The int goes through String.valueOf, so each number makes a short-lived string.
		return append(String.valueOf(i));
	}

	/**
	 * Appends a part of a char array.
	 *
	 * @param str
	 *            the chars.
	 * @param offset
	 *            the index of the first char appended.
	 * @param len
	 *            the number of chars appended.
	 * @return this builder.
	 */
	public StringBuilder append(char[] str, int offset, int len) {
		ensureCapacity(this.count + len);
		for (int i = 0; i < len; i++) {
			this.chars[this.count++] = str[offset + i];
		}
		return this;
	}

	private void ensureCapacity(int capacity) {
		char[] old = this.chars;
		// For a full 16-char buffer, appending one char asks for 17 and gets 32, and appending 40
		// chars asks for 56 and gets 56.
		if (capacity > old.length) {
			// Doubling keeps a run of appends linear in the total length.
			char[] grown = new char[Math.max(capacity, old.length * 2)];
			// Only the first count chars hold data, so the copy stops there.
			for (int i = this.count; --i >= 0;) {
				grown[i] = old[i];
			}
			this.chars = grown;
		}
	}

	/**
	 * Returns a new string with the chars appended so far.
	 */
	@Override
	public String toString() {
		// The buffer keeps changing with later appends, so the string takes a copy.
		return new String(this.chars, 0, this.count, false);
	}
}
