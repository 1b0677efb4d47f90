/*
 * Gathers the VM entry points. err writes UTF-8 through a PrintStream onto the native ErrorStream,
 * and the security manager is kept in one static field. The stack trace helpers turn native int
 * arrays of method address and instruction pointer pairs into StackTraceElement objects, then
 * print them one per line with indentation from Throwable.printIndentation.
 */
package java.lang;

import ej.annotation.Nullable;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Access to the system: the error stream, the time, identity hash codes, the security manager and
 * the stack traces kept by the VM.
 */
public final class System {

	/**
	 * The standard error stream.
	 */
	public static final PrintStream err = new PrintStream(new ErrorStream());

	/**
	 * Null until setSecurityManager stores a manager; getSecurityManager returns whatever was
	 * stored last.
	 */
	private static @Nullable SecurityManager securityManager;

	/**
	 * Private, because every member is static.
	 */
	private System() {
		super();
	}

	/**
	 * Writes each byte to the VM's error output.
	 */
	private static final class ErrorStream extends OutputStream {
		/**
		 * Each call passes one byte, already encoded by PrintStream, to the VM.
		 */
		@Override
		public native void write(int b);
	}

	/**
	 * Returns the current time in milliseconds since January 1, 1970 UTC.
	 *
	 * @return the current time in milliseconds.
	 */
	public static native long currentTimeMillis();

	/**
	 * Returns the identity hash code of the given object, 0 for {@code null}, whatever its class
	 * does with hashCode.
	 *
	 * @param x
	 *            the object.
	 * @return its identity hash code.
	 */
	public static native int hashCode(@Nullable Object x);

	/**
	 * Returns the installed security manager.
	 *
	 * @return the security manager, or {@code null} when none is installed.
	 */
	public static @Nullable SecurityManager getSecurityManager() {
		return securityManager;
	}

	/**
	 * Installs the security manager that getSecurityManager returns.
	 *
	 * @param sm
	 *            the security manager, or {@code null} to remove it.
	 */
	public static void setSecurityManager(@Nullable SecurityManager sm) {
		securityManager = sm;
	}

	/**
	 * @brief Returns the stack of the given thread as two ints a frame, innermost first: the
	 *        method address and the instruction pointer.
	 *
	 * @param thread
	 *            the thread, the current one or another.
	 * @return the frames, empty for a thread that is not alive.
	 */
	static native int[] getStackTrace(Thread thread);

	/**
	 * @brief Returns the stack recorded when the VM raised its OutOfMemoryError, in the layout of
	 *        {@link #getStackTrace(Thread)}.
	 *
	 * @return the frames.
	 */
	static native int[] stackIpsForOutOfMemoryError();

	/**
	 * @brief Returns the class that holds the method at the given address.
	 *
	 * @param methodAddr
	 *            the method address.
	 * @return the class, or {@code null} when the address is unknown.
	 */
	static native @Nullable Class<?> getMethodClass(int methodAddr);

	/**
	 * @brief Builds one element for each frame of the given ips.
	 *
	 * @param ips
	 *            two ints a frame, as getStackTrace gives them.
	 * @return the elements, innermost first.
	 */
	static StackTraceElement[] getStackTraceElements(int[] ips) {
		// Each frame takes two ints, so 6 ints give 3 elements; an odd trailing int is dropped by
		// the division.
		StackTraceElement[] elements = new StackTraceElement[ips.length / 2];
		for (int i = 0; i < elements.length; i++) {
			// Frame i sits at indexes 2i and 2i+1, with the method address first and the
			// instruction pointer second.
			elements[i] = new StackTraceElement(ips[2 * i], ips[2 * i + 1]);
		}
		return elements;
	}

	/**
	 * @brief Returns the stack trace elements of the given thread.
	 *
	 * @param thread
	 *            the thread.
	 * @return the elements, innermost first.
	 */
	static StackTraceElement[] getStackTraceElements(Thread thread) {
		// A thread that is not alive gives an empty array, and so no elements.
		return getStackTraceElements(getStackTrace(thread));
	}

	/**
	 * @brief Prints one line a frame: the indentation, then a tab, "at " and the element.
	 *
	 * @param s
	 *            the stream to print to.
	 * @param ips
	 *            the frames; nothing is printed for {@code null}.
	 * @param indentation
	 *            the indentation level, in tabs.
	 */
	static void printStackTrace(PrintStream s, @Nullable int[] ips, int indentation) {
		// A null array returns before any output, so not even an empty line is printed.
		if (ips == null) {
			return;
		}
		for (StackTraceElement element : getStackTraceElements(ips)) {
			// Every line starts with the indentation: at level 1 a 3-frame trace gives 3 lines,
			// each with that indentation, then a tab, at and the element.
			Throwable.printIndentation(s, indentation);
			s.print("\tat "); //$NON-NLS-1$
			s.print(element.toString());
			s.println();
		}
	}
}
