/*
 * Grows an array by one element while keeping its runtime element type, and leaves the allocation
 * to a native method. add copies the old elements into the array that newArray returns and puts
 * the new element last, so a caller such as Enum can cast the result back to its own array type.
 */
package com.is2t.tools;

/**
 * Helpers for arrays.
 */
public final class ArrayTools {

	/**
	 * Private, because the class has only static members and is never instantiated.
	 */
	private ArrayTools() {
		super();
	}

	/**
	 * @brief Returns a new array, of the same runtime type as the given one and one element
	 *        longer, that holds the elements of the given array followed by the given element.
	 *
	 * @param array
	 *            the array, left unchanged.
	 * @param element
	 *            the element put last.
	 * @return the new array.
	 */
	public static Object[] add(Object[] array, Object element) {
		int length = array.length;
		// For example, an array of length 2 gives a result of length 3, and the element goes at
		// index 2.
		Object[] result = newArray(array, length + 1);
		for (int i = 0; i < length; i++) {
			result[i] = array[i];
		}
		result[length] = element;
		return result;
	}

	/**
	 * @brief Allocates an array of the given length and of the runtime type of the given array.
	 *        Only the VM knows that type, so it does the allocation.
	 *
	 * @param array
	 *            the array whose type is taken.
	 * @param length
	 *            the length of the new array.
	 * @return the new array, filled with {@code null}.
	 */
	private static native Object[] newArray(Object[] array, int length);
}
