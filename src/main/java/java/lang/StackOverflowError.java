package java.lang;

import com.is2t.vm.support.err.EDCErrorMessages;

import ej.error.Message;

/**
 * A {@link StackOverflowError} is thrown when the frames in the call stack
 * reach the limit of the stack and another frame tries to be appended to the
 * stack.
 *
 *
 */
public class StackOverflowError extends VirtualMachineError {

	/**
	 * @brief Constructs a new {@link StackOverflowError} with no detail message.
	 */
	public StackOverflowError() {
		super();
	}

	/**
	 * @brief Constructs a new {@link StackOverflowError} with the current stack
	 *        trace and the specified detail message.
	 *
	 * @param detailMessage
	 *            the detail message for this error.
	 */
	public StackOverflowError(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Returns the detail message; a numeric message is resolved as an error code.
	 */
	@Override
	public String getMessage() {
		String message = super.getMessage();
		assert message != null;
		try {
			// A numeric message is taken as an error code and replaced by its text from
			// EDCErrorMessages. Any message that does not parse as an int is returned unchanged.
			int errorCode = Integer.parseInt(message);
			return Message.at(new EDCErrorMessages(), errorCode);
		} catch (NumberFormatException nfe) {
			return message;
		}
	}
}
