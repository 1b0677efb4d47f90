/*
 * Holds no fields: native code answers every query on a class object, such as its name, whether it
 * is an array and its assertion status.
 */
package java.lang;

/**
 * Instances of {@link Class} represent the classes and interfaces of the running application.
 * They are created by the VM only.
 *
 * @param <T>
 *            the type modeled by this class object.
 */
public final class Class<T> {

	/**
	 * Private, so Java code can't make a Class; getClass and class literals return the VM's
	 * instances.
	 */
	private Class() {
		super();
	}

	/**
	 * Returns the name of the class, for example {@code java.lang.String} or, for an array,
	 * {@code [I}.
	 *
	 * @return the name of this class.
	 */
	public native String getName();

	/**
	 * Tells whether this class is an array class.
	 *
	 * @return {@code true} for an array class.
	 */
	public native boolean isArray();

	/**
	 * Returns whether assertions are enabled for this class, as the VM was started.
	 *
	 * @return {@code true} if the {@code assert} statements of this class are checked.
	 */
	public native boolean desiredAssertionStatus();
}
