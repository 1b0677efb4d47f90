package java.lang;

import ej.annotation.Nullable;

/**
 * {@link RuntimeException} and its subclasses are unchecked exceptions.
 * Unchecked exceptions do not need to be declared in a method or constructor's
 * <i>throws</i> clause if they can be thrown by the execution of the method or
 * constructor and propagate outside the method or constructor boundary.
 *
 */
public class RuntimeException extends Exception {

	/**
	 * @brief Constructs a new exception with the current stack trace.
	 */
	public RuntimeException() {
		super();
	}

	/**
	 * @brief Constructs a new exception with the current stack trace and the
	 *        detail message provided.
	 *
	 * @param message
	 *            A String containing the detail message for the exception.
	 */
	public RuntimeException(String message) {
		// The message goes to Exception unchanged; no null check is made here.
		super(message);
	}

	/**
	 * @brief Constructs a new exception with the current stack trace, the
	 *        detail message and the cause provided.
	 * @param message the detail message for this exception
	 * @param cause the cause of this exception
	 */
	public RuntimeException(String message, @Nullable Throwable cause) {
		// The cause may be null; both values are passed to Exception as given.
		super(message, cause);
	}

	/**
	 * @brief Constructs a new exception with the current stack trace and the
	 *        cause provided.
	 * @param cause the cause of this exception
	 */
	public RuntimeException(@Nullable Throwable cause) {
		// Cause-only form; a null cause is accepted and passed on unchanged.
		super(cause);
	}
}
