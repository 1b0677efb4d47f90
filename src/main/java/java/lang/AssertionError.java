/*
 * Declares an Error subclass whose only constructor sets no detail message.
 */
package java.lang;

/**
 * Thrown when an {@code assert} statement fails.
 */
public class AssertionError extends Error {

	/**
	 * @brief Constructs a new {@link AssertionError} with no detail message.
	 */
	public AssertionError() {
		super();
	}
}
