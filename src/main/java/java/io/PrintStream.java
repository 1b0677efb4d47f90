/*
 * Turns strings and chars into UTF-8 bytes and hands them one at a time to the OutputStream it was
 * given. print(String) and println both end in print(char), which does the encoding.
 */
package java.io;

import ej.annotation.Nullable;

/**
 * Prints text to an output stream, each char encoded in UTF-8.
 */
public class PrintStream {

	private final OutputStream out;

	/**
	 * @brief Constructs a print stream that writes to the given stream.
	 *
	 * @param out
	 *            the stream written to.
	 */
	public PrintStream(OutputStream out) {
		this.out = out;
	}

	/**
	 * Prints a string, or "null" for a null reference.
	 *
	 * @param s
	 *            the string.
	 */
	public void print(@Nullable String s) {
		// A null string prints as the four chars of null instead of throwing.
		String str = s == null ? "null" : s; //$NON-NLS-1$
		for (int i = 0, length = str.length(); i < length; i++) {
			print(str.charAt(i));
		}
	}

	/**
	 * Prints a char, as one to three bytes.
	 *
	 * @param c
	 *            the char.
	 */
	public void print(char c) {
		OutputStream out = this.out;
		// A char below 0x80 gives one byte, one below 0x800 gives two, and any other gives three:
		// 0xE9 gives 0xC3 0xA9. A surrogate char is encoded on its own as three bytes.
		if (c < 0x80) {
			out.write(c);
		} else if (c < 0x800) {
			out.write(0xC0 | (c >> 6));
			out.write(0x80 | (c & 0x3F));
		} else {
			out.write(0xE0 | (c >> 12));
			out.write(0x80 | ((c >> 6) & 0x3F));
			out.write(0x80 | (c & 0x3F));
		}
	}

	/**
	 * Ends the line.
	 */
	public void println() {
		print('\n');
	}
}
