/*
 * Grants every permission by default: checkPermission is empty, and checkAccess turns a thread
 * check into a modifyThread permission request through it. A subclass that overrides
 * checkPermission therefore controls checkAccess too.
 */
package java.lang;

import java.security.Permission;

/**
 * A security manager decides whether a sensitive operation may go on. This one allows everything:
 * an application's subclass refuses a permission by throwing a {@link SecurityException}.
 */
public class SecurityManager {

	/**
	 * Constructs a security manager.
	 */
	public SecurityManager() {
		super();
	}

	/**
	 * @brief Checks whether the given permission is granted; a refusal throws.
	 *
	 * @param perm
	 *            the permission asked for.
	 * @throws SecurityException
	 *             if the permission is refused.
	 */
	public void checkPermission(Permission perm) {
		// Nothing is refused here.
	}

	/**
	 * @brief Checks whether the current thread may modify the given thread, by asking
	 *        checkPermission for {@code RuntimePermission("modifyThread")}.
	 *
	 * @param t
	 *            the thread to modify.
	 * @throws SecurityException
	 *             if the permission is refused.
	 */
	public void checkAccess(Thread t) {
		// A new RuntimePermission is built on every call, and any SecurityException from
		// checkPermission passes straight to the caller.
		checkPermission(new RuntimePermission("modifyThread")); //$NON-NLS-1$
	}
}
