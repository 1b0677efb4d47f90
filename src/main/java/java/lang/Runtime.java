package java.lang;

import ej.bon.Constants;

/**
 * Every Java application has a single instance of class Runtime that allows the
 * application to interface with the environment in which the application is
 * running.
 *
 */
public class Runtime {
	/**
	 * Created once at class initialization; getRuntime always returns this object.
	 */
	static final Runtime instance = new Runtime();

	/**
	 * Private, so no other Runtime can be created.
	 */
	private Runtime() {
		super();
	}

	/**
	 * Ends the execution of the currently running Java application. This method
	 * never returns normally.
	 *
	 * @param status
	 *            the return code to be returned by the exiting Java application.
	 */
	public void exit(int status) {
		// The permission check runs only when this constant is true; otherwise exit goes straight
		// to exit0.
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) { //$NON-NLS$
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				// The permission name carries the status, so exit(3) asks for "exitVM.3". A denial
				// throws from checkPermission before exit0 is reached.
				sm.checkPermission(new RuntimePermission("exitVM." + status)); //$NON-NLS$
			}
		}
		exit0(status);
	}

	public native void exit0(int code);

	/**
	 * Returns the amount of free memory currently available for allocating Java
	 * objects.
	 *
	 *
	 * @return the number of bytes that are available.
	 */
	public native long freeMemory();

	/**
	 * This method tries to initiate a full garbage collection.
	 *
	 */
	public native void gc();

	/**
	 * Returns the unique instance of class {@link Runtime} that allows an
	 * application to interact with the environment in which it runs.
	 *
	 * @return the system's {@link Runtime} object.
	 */
	public static Runtime getRuntime() {
		return instance;
	}

	/**
	 * Returns the total number of bytes of memory available for objects.
	 *
	 * @return the number of bytes that are available for objects.
	 */
	public native long totalMemory();

	public native long maxMemory();
}
