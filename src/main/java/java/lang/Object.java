package java.lang;

import ej.annotation.Nullable;

/**
 * Class {@link Object} is the root of the class hierarchy. Every class has
 * {@link Object} as a superclass. All objects, including arrays, implement the
 * methods of this class.
 *
 * @see java.lang.Class
 * @see java.lang.String
 * @see java.lang.Throwable
 *
 */
public class Object {

	/**
	 * Constructs a new instance of an object.
	 */
	public Object() {
		// Object has no superclass, so there is no super() to call.
	}

	/**
	 * @brief Creates a copy of this object. Only instances of {@link Cloneable}
	 *        classes and arrays can be cloned.
	 *
	 * @return a copy of this object.
	 * @throws CloneNotSupportedException
	 *             if this object is neither {@link Cloneable} nor an array.
	 */
	protected @Nullable Object clone() throws CloneNotSupportedException {
		// Arrays can be cloned without implementing Cloneable. Only objects that are neither reach
		// the exception, and this happens before any copy is made.
		if (!(this instanceof Cloneable) && !this.getClass().isArray()) {
			throw new CloneNotSupportedException();
		}
		return cloneNative();
	}

	/**
	 * @brief Clone native.
	 *
	 * @return the object
	 */
	private final native Object cloneNative();

	/**
	 * @brief Checks if <code>obj</code> is equal to this {@link Object} (simply
	 *        pointer comparison).
	 *
	 * @param obj
	 *            the {@link Object} to compare this {@link Object} with.
	 * @return {@code true} if the specified {@link Object} is equal to this
	 *         {@link Object}; {@code false} otherwise.
	 */
	public boolean equals(@Nullable Object obj) {
		// Identity comparison only; a subclass that defines value equality must override this
		// together with hashCode.
		if (obj == this) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the {@link Class} object representing the receiver's class.
	 *
	 * @return a {@code Class} representation for the class of this object
	 */
	public final native Class<?> getClass();

	/**
	 * Returns the {@link Class} object representing the receiver's class.
	 *
	 * @return   a {@code Class} representation for the class of this object
	 */
	public final native Class<?> originalGetClass();

	/**
	 * Returns the identity hash code of this object.
	 *
	 * @return the identity hash code.
	 */
	public int hashCode() {
		// Identity hash from System.hashCode, consistent with the identity-based equals.
		return System.hashCode(this);
	}

	/**
	 * Wakes up one thread waiting on this object's monitor.
	 */
	public final void notify() {
		notify(false);
	}

	/**
	 * Wakes up all threads waiting on this object's monitor.
	 */
	public final void notifyAll() {
		notify(true);
	}

	/**
	 * @brief Cause an "exact monitor" wakeup.
	 *
	 * @param all
	 *            if {@code true}, wake up all waiting threads; otherwise
	 *            wake up one waiting thread.
	 *
	 * @throws IllegalMonitorStateException
	 *                         if the current thread is not the owner of the
	 *                         receiver's monitor.
	 */
	private final native void notify(boolean all);

	/**
	 * Returns the string representation of the receiver's class type and hash code.
	 *
	 * @return    the string representation of the receiver.
	 *
	 */
	public String toString() {
		// The suffix comes from hashCode(), so an override changes it; a hash of 255 gives "@ff".
		String className = originalGetClass().getName();
		return className + '@' + Integer.toHexString(hashCode());
	}

	/**
	 * Causes the calling thread to wait until another thread calls the notify()
	 * or notifyAll() methods for this object.
	 *
	 * @throws InterruptedException
	 *             if another thread has interrupted the current thread.
	 */
	public final void wait() throws InterruptedException {
		// 0 means no time limit, so this waits until notified or interrupted.
		wait(0);
	}

	/**
	 * Causes the calling thread to wait until another thread calls the notify()
	 * or notifyAll() methods for this object, or the given time has elapsed.
	 *
	 * @param millis
	 *            the maximum time to wait in milliseconds, 0 meaning no limit.
	 * @throws InterruptedException
	 *             if another thread has interrupted the current thread.
	 */
	public final native void wait(long millis) throws InterruptedException;

	/**
	 * @brief Causes the calling thread to wait until another thread calls the
	 *        notify() or notifyAll() methods for this object, throws an
	 *        InterruptedException, or a specified amount of real time has elapsed.
	 *
	 * @param timeout
	 *            the maximum time to wait in milliseconds.
	 * @param nanos
	 *            additional nanosecond granularity for timeout.
	 * @throws InterruptedException
	 *             if another thread has interrupted the current thread.
	 * @throws IllegalArgumentException
	 *             if timeout or nanos has an illegal value (negative or too
	 *             large).
	 *
	 * @see  #wait()
	 */
	public final void wait(long timeout, int nanos) throws InterruptedException {
		// nanos must lie in 0..999999, below one millisecond, and negative timeouts are rejected
		// too.
		if (nanos < 0 || nanos > 999999 || timeout < 0) {
			throw new IllegalArgumentException();
		}

		/* Round to the nearest ms, waiting at least 1 ms when nanos are given. */
		if (nanos < 500000) {
			// A request of 0 ms plus some nanos must still time out, and wait(0) would mean no
			// limit, so it becomes 1 ms.
			if (timeout == 0 && nanos != 0) {
				wait(1);
			} else {
				// Below half a millisecond the nanos are dropped: timeout 5 with 400000 nanos
				// waits 5 ms.
				wait(timeout);
			}
		} else {
			// Half a millisecond or more rounds up: timeout 5 with 600000 nanos waits 6 ms.
			wait(timeout + 1);
		}
	}
}
