/*
 * Declares a final class whose private constructor keeps it from ever being instantiated.
 */
package java.lang;

/**
 * The class of the primitive type {@code short}. It holds nothing: javac looks the boxing classes up
 * when it compiles a string concatenation, so the class must exist.
 */
public final class Short {

	private Short() {
		super();
	}
}
