/*
 * Holds one name, set at construction and read through the final getName, so subclasses such as
 * RuntimePermission can't override how it is read.
 */
package java.security;

/**
 * The base class of the permissions, each of which has a name.
 */
public abstract class Permission {

	private final String name;

	/**
	 * @brief Constructs the permission of the given name.
	 *
	 * @param name
	 *            the name of the permission.
	 */
	public Permission(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of this permission.
	 *
	 * @return the name.
	 */
	public final String getName() {
		return this.name;
	}
}
