/*
 * Declares the base class of the checked exceptions: code that throws one must declare or catch
 * it, unless it is a RuntimeException subclass. Its four constructors pass a message, a cause or
 * both straight to the Throwable constructor of the same shape and add nothing.
 */
package java.lang;

import ej.annotation.Nullable;

/**
 * {@link Exception} and its subclasses are the conditions that an application may want to catch.
 */
public class Exception extends Throwable {

	/**
	 * @brief Constructs a new exception with no detail message.
	 */
	public Exception() {
		super();
	}

	/**
	 * @brief Constructs a new exception with the given detail message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public Exception(String message) {
		super(message);
	}

	/**
	 * @brief Constructs a new exception with the given detail message and cause.
	 *
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the cause, may be {@code null}.
	 */
	public Exception(String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	/**
	 * @brief Constructs a new exception with the given cause, whose description becomes the detail
	 *        message.
	 *
	 * @param cause
	 *            the cause, may be {@code null}.
	 */
	public Exception(@Nullable Throwable cause) {
		super(cause);
	}
}
