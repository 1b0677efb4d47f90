/*
 * Declares a checked exception, because it extends Exception, whose only constructor sets no
 * message.
 */
package java.lang;

/**
 * Thrown when a thread is interrupted while it waits, sleeps or joins.
 */
public class InterruptedException extends Exception {

	/**
	 * @brief Constructs a new {@link InterruptedException} with no detail message.
	 */
	public InterruptedException() {
		super();
	}
}
