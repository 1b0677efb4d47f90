/*
 * Declares an unchecked RuntimeException subclass whose only constructor leaves the detail message
 * unset.
 */
package java.lang;

/**
 * Thrown when a method is called at a time it can't be.
 */
public class IllegalStateException extends RuntimeException {

	/**
	 * @brief Constructs a new {@link IllegalStateException} with no detail message.
	 */
	public IllegalStateException() {
		super();
	}
}
