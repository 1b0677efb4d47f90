/*
 * Sits between Error and OutOfMemoryError; its two constructors pass either no message or the
 * given one to Error.
 */
package java.lang;

/**
 * Thrown when the VM has run out of a resource it needs to go on.
 */
public class VirtualMachineError extends Error {

	/**
	 * @brief Constructs a new {@link VirtualMachineError} with no detail message.
	 */
	public VirtualMachineError() {
		super();
	}

	/**
	 * @brief Constructs a new {@link VirtualMachineError} with the given detail message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public VirtualMachineError(String message) {
		super(message);
	}
}
