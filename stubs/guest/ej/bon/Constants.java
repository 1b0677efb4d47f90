/*
 * Stand-in for the ej.bon library, which is not to be had here: the constants are the options
 * given to the VM stand-in with -Dname=value.
 */
package ej.bon;

/**
 * Constants set when the application is started.
 */
public final class Constants {

	private Constants() {
		super();
	}

	/**
	 * Returns the boolean constant of the given name.
	 *
	 * @param name
	 *            the name of the constant.
	 * @return {@code true} if the constant is set to "true"; {@code false} otherwise, also when it
	 *         is not set.
	 */
	public static native boolean getBoolean(String name);
}
