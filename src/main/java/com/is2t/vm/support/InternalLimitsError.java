/*
 * Declares an Error subclass whose only constructor passes the message naming the reached limit on
 * to Error.
 */
package com.is2t.vm.support;

/**
 * Thrown when the VM reaches one of its internal limits, such as the number of alive threads.
 */
public class InternalLimitsError extends Error {

	/**
	 * @brief Constructs the error with the given detail message.
	 *
	 * @param message
	 *            the detail message, which names the limit.
	 */
	public InternalLimitsError(String message) {
		super(message);
	}
}
