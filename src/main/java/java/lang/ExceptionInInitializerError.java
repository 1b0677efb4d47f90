/*
 * Wraps the exception from a failed static initializer as this error's cause and leaves the detail
 * message unset.
 */
package java.lang;

/**
 * Thrown when a static initializer ends with an exception; that exception is the cause.
 */
public class ExceptionInInitializerError extends Error {

	/**
	 * @brief Constructs a new error for the exception thrown by a static initializer.
	 *
	 * @param thrown
	 *            the exception thrown by the static initializer.
	 */
	public ExceptionInInitializerError(Throwable thrown) {
		// No detail message: the exception is reported as the cause.
		super();
		// Error has no constructor that takes a cause, so the cause is attached after super().
		initCause(thrown);
	}
}
