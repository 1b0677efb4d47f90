/*
 * Declares an unchecked exception with two constructors, one with no message and one that passes
 * its message up to RuntimeException.
 */
package java.lang;

/**
 * Thrown when {@code null} is used where an object is required.
 */
public class NullPointerException extends RuntimeException {

	/**
	 * @brief Constructs a new {@link NullPointerException} with no detail message.
	 */
	public NullPointerException() {
		super();
	}

	/**
	 * @brief Constructs a new {@link NullPointerException} with the given detail message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public NullPointerException(String message) {
		super(message);
	}
}
