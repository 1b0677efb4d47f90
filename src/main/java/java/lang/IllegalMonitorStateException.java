/*
 * Declares an unchecked RuntimeException subclass whose only constructor leaves the detail message
 * unset.
 */
package java.lang;

/**
 * Thrown when a thread waits on or notifies an object's monitor that it does not own.
 */
public class IllegalMonitorStateException extends RuntimeException {

	/**
	 * @brief Constructs a new {@link IllegalMonitorStateException} with no detail message.
	 */
	public IllegalMonitorStateException() {
		super();
	}
}
