/*
 * Stores entries in an array of singly linked chains and chooses a bucket by masking the key's
 * hash with the table length, which stays a power of two. put first looks for the key and replaces
 * its value if found. Otherwise it may double the table, then pushes a new entry at the head of
 * its chain.
 */
package java.util;

import ej.annotation.Nullable;

/**
 * A map that finds its keys by their hash code and equals.
 *
 * @param <K>
 *            the type of the keys.
 * @param <V>
 *            the type of the values.
 */
public class HashMap<K, V> implements Map<K, V> {

	/**
	 * One entry of a bucket's chain.
	 */
	private static final class Entry {
		final Object key;
		Object value;
		@Nullable
		Entry next;

		Entry(Object key, Object value, @Nullable Entry next) {
			this.key = key;
			this.value = value;
			this.next = next;
		}
	}

	/**
	 * Starts with 8 buckets, and doubling keeps the length a power of two, which the mask in
	 * indexOf needs.
	 */
	private Entry[] table = new Entry[8];
	private int size;

	/**
	 * Constructs an empty map.
	 */
	public HashMap() {
		super();
	}

	private static int indexOf(@Nullable Object key, int length) {
		// A null key goes to bucket 0; length is a power of two.
		return key == null ? 0 : key.hashCode() & (length - 1);
	}

	@Nullable
	private Entry find(@Nullable Object key) {
		for (Entry e = this.table[indexOf(key, this.table.length)]; e != null; e = e.next) {
			// The identity test also matches a null key, on which equals can't be called.
			if (e.key == key || (key != null && key.equals(e.key))) {
				return e;
			}
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public @Nullable V put(K key, V value) {
		Entry e = find(key);
		if (e != null) {
			Object old = e.value;
			e.value = value;
			return (V) old;
		}
		// With 8 buckets the limit is 6, so the seventh new key doubles the table to 16; replacing
		// a value never grows it.
		if (this.size >= this.table.length * 3 / 4) {
			// Past three quarters full, the table doubles and every entry is hashed again.
			Entry[] old = this.table;
			this.table = new Entry[old.length * 2];
			for (Entry chain : old) {
				for (; chain != null; chain = chain.next) {
					int index = indexOf(chain.key, this.table.length);
					this.table[index] = new Entry(chain.key, chain.value, this.table[index]);
				}
			}
		}
		int index = indexOf(key, this.table.length);
		this.table[index] = new Entry(key, value, this.table[index]);
		this.size++;
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public @Nullable V get(Object key) {
		Entry e = find(key);
		// null is returned both for a missing key and for a key mapped to null.
		return e == null ? null : (V) e.value;
	}

	@Override
	public int size() {
		return this.size;
	}
}
