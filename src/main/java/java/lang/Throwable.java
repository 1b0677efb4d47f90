package java.lang;

import com.is2t.tools.ArrayTools;
import com.is2t.vm.support.err.EDCErrorMessages;

import ej.annotation.Nullable;
import ej.error.Message;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * The class Throwable is the superclass of all the exceptions.
 */
public class Throwable implements Serializable {

	// The message of the exception
	private @Nullable String message;
	// Point execution (culprit IP in the java stack frames)
	protected @Nullable int[] ips;
	// for error/exception chain
	protected @Nullable Throwable cause;
	private @Nullable Throwable[] suppressed;
	/**
	 * One shared zero-length array is returned whenever nothing was suppressed.
	 */
	private static final Throwable[] EMPTY_SUPPRESSED_EXCEPTION = new Throwable[0];

	/**
	 * Constructs a new throwable with <code>null</code> as its detail message.<br>
	 * The stack trace is also filled in at time of creation.<br>
	 * The point of creation is remembered and can be printed with
	 * printStackTrace().
	 * @see#printStackTrace()
	 */
	public Throwable() {
		fillInStackTrace();
	}

	/**
	 * Constructs a new throwable with the detail message.<br>
	 * The stack trace is also filled in at time of creation.<br>
	 * The point of creation is remembered and can be printed with
	 * printStackTrace().
	 *
	 * @param message the detail message. The detail message is saved for later
	 *            retrieval by the getMessage method.
	 * @see#getMessage()
	 */
	public Throwable(@Nullable String message) {
		this.message = message;
		fillInStackTrace();
	}

	/**
	 * Constructs a new throwable with the specified detail message and cause.
	 * The exception cause is linked to the current exception. It will be
	 * displayed each time the printStackTrace method is used.<br>
	 * The stack trace is also filled in at time of creation.
	 *
	 * @see#printStackTrace()
	 * @param message the detail message. The detail message is saved for later
	 *            retrieval by the getMessage method.
	 * @param cause The cause.
	 */
	public Throwable(String message, @Nullable Throwable cause) {
		this.message = message;
		this.cause = cause;
		fillInStackTrace();
	}

	/**
	 * Constructs a new throwable with the specified cause and a detail message
	 * of (cause==null ? null : cause.toString()) (which typically contains the
	 * class and detail message of cause). This constructor is useful for
	 * throwables that are little more than wrappers for other throwables (for
	 * example, PrivilegedActionException).<br>
	 * The stack trace is also filled in at time of creation.
	 * @param cause The cause (which is saved for later retrieval by the
	 *            getCause() method). (A null value is permitted, and indicates
	 *            that the cause is nonexistent or unknown.)
	 */
	public Throwable(@Nullable Throwable cause) {
		// A message is derived only when a cause is given; otherwise it stays null.
		this.cause = cause;
		if (cause != null) {
			this.message = cause.toString();
		}
		fillInStackTrace();
	}

	/**
	 * Returns the exception message string.
	 * @return the exception message string.
	 */
	@Nullable
	public String getMessage() {
		return this.message;
	}

	/**
	 * Adds the specified exception to the exceptions that were suppressed in
	 * order to deliver this exception.<br>
	 * <br>
	 * Because of memory limitation, to save some memory, addSuppressed will do
	 * nothing if OutOfMemoryError
	 *
	 * @param exception the exception to be added to the suppressed exceptions of
	 *            this exception
	 * @throws IllegalArgumentException if {@code exception} is this exception
	 * @throws NullPointerException if {@code exception} is null
	 */
	public final synchronized void addSuppressed(@Nullable Throwable exception) {
		// The self check comes before the null check.
		if (exception == this) {
			throw new IllegalArgumentException(Message.at(new EDCErrorMessages(), 11));
		}
		if (exception == null) {
			throw new NullPointerException(Message.at(new EDCErrorMessages(), 12));
		}
		// Suppressed exceptions on an OutOfMemoryError are dropped silently. This happens after
		// the argument checks, so a bad argument still throws.
		if (this instanceof OutOfMemoryError) {
			return;
		}
		final Throwable[] localSuppressed = this.suppressed;
		if (localSuppressed != null) {
			this.suppressed = (Throwable[])ArrayTools.add(localSuppressed, exception);
		} else {
			// The first suppressed exception allocates a one-element array; until then the field
			// stays null.
			this.suppressed = new Throwable[]{exception};
		}
	}

	/**
	 * Returns the exceptions that were suppressed in order to deliver this
	 * exception.
	 * @return an array containing all of the exceptions that were suppressed to
	 *         deliver this exception.
	 */
	public final synchronized Throwable[] getSuppressed() {
		final Throwable[] localSuppressed = this.suppressed;
		if (localSuppressed != null) {
			// A clone is returned so callers cannot change the stored array.
			return localSuppressed.clone();
		}
		return EMPTY_SUPPRESSED_EXCEPTION;
	}

	/**
	 * Prints this throwable and its backtrace to the standard error stream.
	 */
	public void printStackTrace() {
		printStackTrace(System.err, 0, false);
	}

	/**
	 * Internal error method for Throwable class.
	 * @param t the throwable to print.
	 */
	public static native void internalError(Throwable t);

	/**
	 * Fills in the execution stack trace. This method records within this
	 * <code>Throwable</code> object information about the current state of the
	 * stack frames for the current thread.
	 * @return a reference to this <code>Throwable</code> instance.
	 * @see Throwable#printStackTrace()
	 */
	public synchronized Throwable fillInStackTrace() {
		// The stack recorded is that of the thread calling this method.
		this.ips = System.getStackTrace(Thread.currentThread());
		return this;
	}

	/**
	 * Returns the cause of this throwable or <code>null</code> when not
	 * declared.
	 * @return the cause of this throwable or <code>null</code> when not
	 *         declared.
	 */
	public synchronized @Nullable Throwable getCause() {
		return this.cause;
	}

	/**
	 * Creates a localized description of this throwable. Subclasses may
	 * override this method in order to produce a locale-specific message.
	 * Subclasses that do not override this method will return the same value as
	 * {@link#getMessage()}.
	 */
	public @Nullable String getLocalizedMessage() {
		return getMessage();
	}

	/**
	 * Provides programmatic access to the stack trace information printed by
	 * {@link#printStackTrace()}.
	 *
	 * @return an array of the stack trace element, each element represents a
	 *         point in the stack.
	 */
	public StackTraceElement[] getStackTrace() {
		// Without recorded ips, an OutOfMemoryError falls back to ips supplied by System; any
		// other throwable yields an empty array.
		int[] ips = this.ips;
		if (ips == null) {
			if (!(this instanceof OutOfMemoryError)) {
				return new StackTraceElement[0];
			} else {
				ips = System.stackIpsForOutOfMemoryError();
			}
		}
		return System.getStackTraceElements(ips);
	}

	/**
	 * Initializes the <i>cause</i> of this throwable to the specified value.
	 * (The cause is the throwable that caused this throwable to get thrown.)
	 * <p>
	 * This method can be called at most once. It is generally called from
	 * within the constructor, or immediately after creating the throwable. If
	 * this throwable was created with Throwable(Throwable) or
	 * Throwable(String,Throwable), this method cannot be called even once.
	 *
	 * @param cause the cause (which is saved for later retrieval by the
	 *            {@link#getCause()} method). (A <tt>null</tt> value is
	 *            permitted, and indicates that the cause is nonexistent or
	 *            unknown.)
	 * @return a reference to this <code>Throwable</code> instance.
	 * @exception IllegalArgumentException if <code>cause</code> is this
	 *                throwable. (A throwable cannot be its own cause.)
	 * @exception IllegalStateException if this throwable was created with
	 *                {@link#Throwable(Throwable)} or
	 *                {@link#Throwable(String,Throwable)}, or this method has
	 *                already been called on this throwable.
	 */
	public synchronized Throwable initCause(@Nullable Throwable cause) {
		if (cause == this) {
			throw new IllegalArgumentException();
		}
		// Only a non-null cause blocks this call. A null cause, whether from a constructor or an
		// earlier initCause, leaves the cause settable.
		if (this.cause != null) {
			throw new IllegalStateException();
		}
		this.cause = cause;
		return this;
	}

	/**
	 * Prints this throwable and its backtrace to the specified print stream.
	 * @param s <code>PrintStream</code> to use for output
	 */
	public void printStackTrace(PrintStream s) {
		printStackTrace(s, 0, false);
	}

	/**
	 * Prints this throwable and its backtrace to the specified print stream.
	 * This method gets by reference an indentation level which is used to print
	 * indentation chars ( tabs )
	 * @param s <code>PrintStream</code> to use for output
	 * @param indentation the indentation level
	 * @param printThreadName whether the current thread name is printed first
	 *
	 */
	public void printStackTrace(PrintStream s, int indentation, boolean printThreadName) {
		// Every trace printed by this class locks Throwable.class, so traces from different
		// threads do not interleave. Nested calls for suppressed exceptions re-enter the same
		// monitor.
		synchronized (Throwable.class) {
			try {
				if (printThreadName) {
					// print thread name with a prefix
					s.print("Exception in thread \""); //$NON-NLS-1$
					s.print(Thread.currentThread().getName());
					s.print("\" "); //$NON-NLS-1$
				}

				// print class name
				if (this instanceof OutOfMemoryError) {
					s.print("java.lang.OutOfMemoryError"); //$NON-NLS-1$
				} else {
					printClassName(s, this);
				}
				// print message and stack
				printMessageStackTrace(s, indentation);

				// print suppressed exceptions

				final Throwable[] suppressedExceptions = getSuppressed();
				for (final Throwable suppressedException : suppressedExceptions) {

					printIndentation(s, indentation);
					s.print("\tSuppressed: "); //$NON-NLS-1$
					// Suppressed exceptions print one tab deeper. For example, at level 0 the line
					// is "\tSuppressed: " and the nested trace uses level 1.
					suppressedException.printStackTrace(s, indentation + 1, false);
				}
				// print nested exception
				Throwable curr = this.cause;
				// Causes are printed at the caller's indentation; their own suppressed exceptions
				// are not printed.
				while (curr != null) {
					printIndentation(s, indentation);
					s.print("Caused by: "); //$NON-NLS-1$
					printClassName(s, curr);
					curr.printMessageStackTrace(s, indentation);
					curr = curr.cause;
				}
			} catch (Throwable t) {
				// handle exception to avoid recursive calls
				Throwable.internalError(this);
			}
		}
	}

	/**
	 * Prints the class name of the given throwable.
	 */
	private void printClassName(PrintStream s, Throwable t) {
		// Only an OutOfMemoryError is swallowed; the trace then continues without the class name.
		try {
			s.print(t.getClass().getName());
		} catch (OutOfMemoryError err) {
			// ignored
		}
	}

	/**
	 * Prints the message of this throwable, if any.
	 */
	private void printMessage(PrintStream s) {
		final String message = getMessage();
		if (message != null) {
			s.print(": "); //$NON-NLS-1$
			s.print(message);
		}
	}

	/**
	 * Uses the same OutOfMemoryError fallback as getStackTrace.
	 */
	private void printMessageStackTrace(PrintStream s, int indentation) {
		int[] ips = this.ips;
		if ((this instanceof OutOfMemoryError) && (ips == null)) {
			ips = System.stackIpsForOutOfMemoryError();
		}
		printMessage(s);
		s.println();
		System.printStackTrace(s, ips, indentation);
	}

	static void printIndentation(PrintStream s, int indentation) {
		// A zero or negative level prints nothing.
		while (--indentation >= 0) {
			s.print('\t');
		}
	}

	/**
	 * Returns a short description of this throwable. The result is the
	 * concatenation of:
	 * <ul>
	 * <li>the name of the class of this object
	 * <li>": " (a colon and a space)
	 * <li>the result of invoking this object's {@link#getLocalizedMessage()}
	 * method
	 * </ul>
	 * If {@link#getLocalizedMessage()} returns null, then just the class name
	 * is returned.
	 *
	 * @return a string representation of this throwable.
	 */
	@Override
	public String toString() {
		// Throwable(Throwable) uses this as its message, for example
		// "java.lang.IllegalStateException: busy".
		final StringBuilder sb = new StringBuilder(this.getClass().getName());
		final String message = getLocalizedMessage();
		if (message != null) {
			sb.append(": ").append(message); //$NON-NLS-1$
		}
		return sb.toString();
	}

}
