package java.lang;

/**
 * Tells the compiler which warnings to leave out for the annotated element.
 */
public @interface SuppressWarnings {

	/**
	 * The names of the warnings to leave out.
	 *
	 * @return the warning names.
	 */
	String[] value();
}
