/*
 * Adds nothing to Permission but a constructor; SecurityManager.checkAccess builds one named
 * modifyThread to ask about a thread.
 */
package java.lang;

import java.security.Permission;

/**
 * A permission that the runtime asks for, named for example "exitVM.3" or "modifyThread".
 */
public class RuntimePermission extends Permission {

	/**
	 * @brief Constructs the permission of the given name.
	 *
	 * @param name
	 *            the name of the permission.
	 */
	public RuntimePermission(String name) {
		super(name);
	}
}
