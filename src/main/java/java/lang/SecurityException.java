package java.lang;

import ej.annotation.Nullable;

/**
 * The class {@link SecurityException} is used to indicate a security
 * violation.
 *
 */
public class SecurityException extends RuntimeException {

	/**
	 * @brief Constructs a new {@code SecurityException} with the current stack trace.
	 */
	public SecurityException() {
		super();
	}
	
	/**
	 * @brief Constructs a new {@code SecurityException} with the current stack trace and
	 * the detail message provided.
	 *
	 * @param detailMessage
	 *            detail message for this new exception.
	 */
	public SecurityException(String detailMessage) {
		// The detail message is passed up to RuntimeException as given.
		super(detailMessage);
	}

	/**
	 * @brief Constructs a new {@code SecurityException} with the current stack trace,
	 * the detail message and the cause provided.
	 *
	 * @param message the detail message for this exception
	 * @param cause   the cause of this exception
	 */
	public SecurityException(String message, @Nullable Throwable cause) {
		// The cause may be null, as in RuntimeException.
		super(message, cause);
	}

	/**
	 * @brief Constructs a new {@code SecurityException} with the current stack trace and
	 * the cause provided.
	 *
	 * @param cause the cause of this exception
	 */
	public SecurityException(@Nullable Throwable cause) {
		// Cause-only form; null is accepted.
		super(cause);
	}
}
