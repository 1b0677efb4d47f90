/*
 * Keeps one global array of every enum constant ever constructed, and valueOf searches it. Each
 * constructor appends itself through ArrayTools.add under the Enum.class lock. valueOf takes the
 * current array under the same lock and then scans it unlocked, matching on exact class and name.
 */
package java.lang;

import com.is2t.tools.ArrayTools;

/**
 * The common base class of all enum types.
 *
 * @param <E>
 *            the enum type.
 */
public abstract class Enum<E extends Enum<E>> {

	/**
	 * Every constant created so far, so that valueOf can find one by its name.
	 */
	private static Enum<?>[] AllConstants = new Enum<?>[0];

	private final String name;

	/**
	 * @brief Constructs an enum constant; only the code that javac emits for an enum calls it.
	 *
	 * @param name
	 *            the name of the constant.
	 * @param ordinal
	 *            its position in the declaration.
	 */
	protected Enum(String name, int ordinal) {
		this.name = name;
		// add always builds a new array, so the array that valueOf took never changes and can be
		// scanned outside the lock. n constants cost n copies of a growing array.
		synchronized (Enum.class) {
			AllConstants = (Enum<?>[]) ArrayTools.add(AllConstants, this);
		}
	}

	/**
	 * Returns the constant of the given enum type that has the given name.
	 *
	 * @param enumType
	 *            the class of the enum type.
	 * @param name
	 *            the name of the constant.
	 * @return the constant.
	 * @throws IllegalArgumentException
	 *             if the type has no constant of that name.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enum<T>> T valueOf(Class<T> enumType, String name) {
		Enum<?>[] constants;
		synchronized (Enum.class) {
			constants = AllConstants;
		}
		for (Enum<?> constant : constants) {
			// The class must equal enumType exactly, and the first constant with that name is
			// returned.
			if (constant.getClass() == enumType && constant.name.equals(name)) {
				return (T) constant;
			}
		}
		throw new IllegalArgumentException();
	}
}
