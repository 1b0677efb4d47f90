package java.util;

import ej.annotation.Nullable;

/**
 * An object that maps keys to values, each key to at most one value.
 *
 * @param <K>
 *            the type of the keys.
 * @param <V>
 *            the type of the values.
 */
public interface Map<K, V> {

	/**
	 * Maps the given key to the given value.
	 *
	 * @param key
	 *            the key.
	 * @param value
	 *            the value.
	 * @return the value that the key had before, or {@code null}.
	 */
	@Nullable
	V put(K key, V value);

	/**
	 * Returns the value of the given key.
	 *
	 * @param key
	 *            the key.
	 * @return its value, or {@code null} when the key is not mapped.
	 */
	@Nullable
	V get(Object key);

	/**
	 * Returns the number of keys mapped.
	 *
	 * @return the number of mappings.
	 */
	int size();
}
