/*
 * Stand-in for the ej.error library, which is not to be had here. The texts of the error codes are
 * not written: a message is made of the category and the code only.
 */
package ej.error;

/**
 * Builds the messages of numeric error codes.
 */
public final class Message {

	private Message() {
		super();
	}

	/**
	 * Returns the message of the given code, for example
	 * "com.is2t.vm.support.err.EDCErrorMessages:11".
	 *
	 * @param messages
	 *            the category of the code, named by its class.
	 * @param code
	 *            the error code.
	 * @return the message.
	 */
	public static String at(Object messages, int code) {
		return messages.getClass().getName() + ':' + code;
	}
}
