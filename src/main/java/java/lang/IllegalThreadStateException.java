/*
 * Extends IllegalArgumentException, so a handler for that type also catches it; it carries no
 * message.
 */
package java.lang;

/**
 * Thrown when a thread is not in the state that an operation asks for.
 */
public class IllegalThreadStateException extends IllegalArgumentException {

	/**
	 * @brief Constructs a new {@link IllegalThreadStateException} with no detail message.
	 */
	public IllegalThreadStateException() {
		super();
	}
}
