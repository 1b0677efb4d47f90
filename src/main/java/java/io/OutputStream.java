/*
 * Declares the abstract byte sink that PrintStream writes to; System's ErrorStream is the
 * implementation shown here.
 */
package java.io;

/**
 * A stream that bytes are written to.
 */
public abstract class OutputStream {

	/**
	 * Constructs an output stream.
	 */
	public OutputStream() {
		super();
	}

	/**
	 * Writes one byte: the eight low bits of the given int.
	 *
	 * @param b
	 *            the byte.
	 */
	public abstract void write(int b);
}
