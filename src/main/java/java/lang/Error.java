/*
 * Declares the base of the unchecked errors; its constructors pass an optional detail message on
 * to Throwable.
 */
package java.lang;

/**
 * An {@link Error} is a serious problem that an application should not try to catch.
 */
public class Error extends Throwable {

	/**
	 * @brief Constructs a new {@link Error} with no detail message.
	 */
	public Error() {
		super();
	}

	/**
	 * @brief Constructs a new {@link Error} with the given detail message.
	 *
	 * @param message
	 *            the detail message.
	 */
	public Error(String message) {
		super(message);
	}
}
