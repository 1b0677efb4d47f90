/*
 * Integer.parseInt throws it, with no message, for every string it rejects, including null.
 */
package java.lang;

/**
 * Thrown when a string does not hold a number in the form a parser asks for.
 */
public class NumberFormatException extends IllegalArgumentException {

	/**
	 * @brief Constructs a new {@link NumberFormatException} with no detail message.
	 */
	public NumberFormatException() {
		super();
	}
}
