/*
 * Declares the unchecked exception for bad arguments; NumberFormatException and
 * IllegalThreadStateException extend it, and Enum.valueOf throws it without a message.
 */
package java.lang;

/**
 * Thrown to indicate that a method has been passed an illegal argument.
 */
public class IllegalArgumentException extends RuntimeException {

	/**
	 * @brief Constructs a new {@link IllegalArgumentException} with no detail message.
	 */
	public IllegalArgumentException() {
		super();
	}

	/**
	 * @brief Constructs a new {@link IllegalArgumentException} with the given detail message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public IllegalArgumentException(String message) {
		super(message);
	}
}
