/*
 * Declares a VirtualMachineError whose only constructor requires a message and passes it up
 * unchanged.
 */
package java.lang;

/**
 * Thrown when the VM can't allocate an object: no memory is left.
 */
public class OutOfMemoryError extends VirtualMachineError {

	/**
	 * @brief Constructs a new {@link OutOfMemoryError} with the given detail message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public OutOfMemoryError(String message) {
		super(message);
	}
}
