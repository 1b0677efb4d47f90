package java.lang;

import ej.annotation.Nullable;

import java.io.Serializable;

/**
 * {@link StackTraceElement} represents a single stack frame in a stack trace.
 * Instances of {@link StackTraceElement} are returned by
 * {@link Throwable#getStackTrace()}.
 *
 */
public final class StackTraceElement implements Serializable {
	/**
	 * Only the method address and instruction pointer are stored. Class name, method name and line
	 * number are resolved by natives on every call.
	 */
	private int methodAddr;
	private int ip;

	StackTraceElement() {
		// Elements are built only from a method address and an instruction pointer; this form
		// always throws.
		throw new RuntimeException(); // cannot be called
	}

	StackTraceElement(int methodAddr, int ip) {
		this.methodAddr = methodAddr;
		this.ip = ip;
	}

	/**
	 * Returns whether the receiver is equal to the argument, that is, whether
	 * both have the same file name, line number, class name and method name.
	 *
	 * @param obj
	 *            the {@link StackTraceElement} to compare the receiver to
	 * @return {@code true} if the specified {@link StackTraceElement} equals the
	 *         receiver, {@code false} if it does not.
	 *
	 * @see            #hashCode
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof StackTraceElement)) {
			return false;
		}

		StackTraceElement other = (StackTraceElement) obj;
		// Compares resolved names and the line number, not the stored addresses. Two frames in the
		// same method on the same line are equal even with different instruction pointers.
		// getFileName always returns null, so that term always matches.
		if (equals(getFileName(), other.getFileName())
				&& getLineNumber() == other.getLineNumber()
				&& equals(getClassName(), other.getClassName())
				&& equals(getMethodName(), other.getMethodName())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Sums the same four values that equals compares, so equal elements hash alike; the null
		// file name adds 0.
		return hashCode(getFileName()) + getLineNumber() + hashCode(getClassName()) + hashCode(getMethodName());
	}

	/**
	 * @brief Compares two objects that may be <code>null</code>; two
	 *        <code>null</code> references are equal.
	 *
	 * @param o1
	 *            Object to compare.
	 * @param o2
	 *            Object to compare.
	 * @return {@code true} if both objects are equal,
	 *         {@code false} otherwise.
	 *
	 */
	private static boolean equals(@Nullable Object o1, @Nullable Object o2) {
		// Two nulls are equal, and a null never equals a non-null.
		if (o1 == null) {
			if (o2 == null) {
				return true;
			}
			return false;
		}
		return o1.equals(o2);
	}

	/**
	 * @brief Returns the hash code of the given object, or 0 if it is
	 *        <code>null</code>.
	 *
	 * @param o
	 *            the object, may be <code>null</code>.
	 * @return the object's hash.
	 *
	 */
	private static int hashCode(@Nullable Object o) {
		if (o == null) {
			return 0;
		}
		return o.hashCode();
	}

	/**
	 * @brief Returns the name of the class in which the stack frame is executing. For example, if the stack frame is executing the <i>Main</i> class in the
	 * <i>java.lang</i> package, then this method will return <i>java.lang.Main</i>.
	 * An empty string is returned if the class is unknown.
	 *
	 * @return the class which the receiver represents a stack frame execution
	 *         within.
	 *
	 * @see            #getFileName
	 * @see            #getLineNumber
	 * @see            #getMethodName
	 *
	 */
	public String getClassName() {
		Class<?> clazz = System.getMethodClass(this.methodAddr);
		// No class for the address yields an empty string, which toString treats as "no class
		// prefix".
		if (clazz == null) {
			return ""; //$NON-NLS-1$
		}
		return clazz.getName();
	}

	/**
	 * @brief Returns the filename of the file containing the class which the
	 *        executable point represented by the receiver comes from, or null if
	 *        filenames are not available.
	 *
	 * @return filename of the file containing the class or <code>null</code> if it is not known.
	 *
	 * @see            #getClassName
	 * @see            #getLineNumber
	 * @see            #getMethodName
	 */
	public @Nullable String getFileName() {
		return null;
	}

	/**
	 * @brief Returns the line number in the Java source file of the class which the
	 * 		executable point represented by the receiver comes from, or -1 if a line
	 * 		number can not be determined.
	 *
	 * @return the line number in the Java source file of the class where the
	 * 		     receiver's execution point is located.
	 *
	 * @see            #getClassName
	 * @see            #getFileName
	 * @see            #getMethodName
	 */
	public int getLineNumber() {
		return getLineNumber(this.methodAddr, this.ip);
	}

	/**
	 * @brief Returns the name of the method containing the execution point represented by the receiver.
	 * If the method name length is unknown, the name is followed by '@'.
	 *
	 * @return the name of the method that contains the receiver's
	 * 		     execution point.
	 *
	 * @see            #getClassName
	 * @see            #getLineNumber
	 * @see            #getFileName
	 */
	public String getMethodName() {
		// The native copies the method name into this fixed 256-char buffer and returns the number
		// of chars written.
		char[] buff = new char[256];
		int nameLength = fillWithMethodName(this.methodAddr, buff);
		// A length of -1 marks an unknown method name, flagged by the '@' suffix.
		if (getMethodNameLength(this.methodAddr) == -1) {
			buff[nameLength++] = '@';
		}
		return new String(buff, 0, nameLength, false);
	}

	/**
	 * @brief Returns the string representation of the receiver. The String is
	 *        formatted as the method's declaring class's name, followed by a period
	 *        (.), followed by the method name. If the method name length is
	 *        known, the line number is appended as "(line: n)" when available;
	 *        otherwise the instruction pointer is appended as ":0x...@".
	 *
	 * @return the string representation of the receiver.
	 *
	 */
	@Override
	public String toString() {
		String className = getClassName();
		StringBuilder sb = new StringBuilder();
		// An empty class name means no "Class." prefix is written.
		if (className.length() != 0) {
			sb.append(className).append('.');
		}

		char[] buff = new char[256];
		int nameLength = fillWithMethodName(this.methodAddr, buff);
		sb.append(buff, 0, nameLength);

		nameLength = getMethodNameLength(this.methodAddr);
		// With a known name length, the line is appended only when it is not -1, for example
		// "(line: 12)". Otherwise the instruction pointer is shown in hex, so ip 26 gives
		// ":0x1a@".
		if (nameLength != -1) {
			int lineNumber = getLineNumber();
			if (lineNumber != -1) {
				sb.append("(line: ").append(lineNumber).append(')');
			}
		} else {
			sb.append(":0x").append(Integer.toHexString(this.ip)).append('@');
		}
		return sb.toString();
	}

	private static native int getLineNumber(int methodAddr, int ip);

	private static native int getMethodNameLength(int methodAddr);

	private static native int fillWithMethodName(int methodAddr, char[] buff);
}
