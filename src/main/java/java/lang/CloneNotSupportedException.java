/*
 * Declares a checked exception, because it extends Exception, with only a constructor that sets no
 * detail message.
 */
package java.lang;

/**
 * Thrown when {@link Object#clone()} is called on an object that is neither {@link Cloneable} nor an array.
 */
public class CloneNotSupportedException extends Exception {

	/**
	 * @brief Constructs a new {@link CloneNotSupportedException} with no detail message.
	 */
	public CloneNotSupportedException() {
		super();
	}
}
