package java.lang;

import com.is2t.vm.support.InternalLimitsError;

import ej.annotation.Nullable;
import ej.bon.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread is a parallel execution.
 */
public class Thread implements Runnable {

	/**
	 * The possible states of threads.
	 */
	public enum State {
		/**
		 * A thread that is blocked waiting for a monitor lock.
		 */
		BLOCKED,
		/**
		 * A thread that has not yet started.
		 */
		NEW,
		/**
		 * A runnable thread. It may or may not be waiting for the operating
		 * system resources.
		 */
		RUNNABLE,
		/**
		 * A terminated thread. It has completed its execution.
		 */
		TERMINATED,
		/**
		 * A thread that is waiting for another thread to perform an action for
		 * up to a specified waiting time.
		 */
		TIMED_WAITING,
		/**
		 * A thread that is waiting for another thread to perform a particular
		 * action.
		 */
		WAITING
	}

	/**
	 * A handler for uncaught exceptions.
	 */
	public interface UncaughtExceptionHandler {
		/**
		 * The given throwable terminates the given thread and has not been
		 * caught by the method <code>run()</code> of the given thread. If this
		 * method itself throws an exception, it is ignored: the exception is
		 * lost.
		 * @param thread the thread that stopped due to the exception
		 * @param ex the exception that terminated the thread
		 */
		void uncaughtException(Thread thread, Throwable ex);
	}

	/**
	 * The minimum priority that a thread can have.
	 */
	public final static int MIN_PRIORITY = 1;

	/**
	 * The normal priority that a thread is initially assigned.
	 */
	public final static int NORM_PRIORITY = 5;

	/**
	 * The maximum priority that a thread can have.
	 */
	public final static int MAX_PRIORITY = 10;

	// id (integer)
	// if >=0: the thread has been started
	// if =THREAD_NOT_STARTED_ID: the thread has not yet been started

	/**
	 * Value for the thread id of a thread that has not yet started.
	 */
	public final static int THREAD_NOT_STARTED_ID = -1;
	/**
	 * Value for the thread id of a thread that has ended execution.
	 */
	public final static int THREAD_ENDED_ID = -2;

	/**
	 * Common prefix name for threads
	 */
	private static final String THREAD_STR = "Thread";

	/**
	 * The peak live thread count since the virtual machine started.
	 */
	private static int PeakThreadCount = 1;

	/**
	 * The total number of threads created and also started since the Java
	 * virtual machine started.
	 */
	private static int TotalStartedThreadCount = 1;

	/**
	 * The default handler for uncaught exceptions.
	 */
	private static @Nullable UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	// The id of the thread
	private int id = THREAD_NOT_STARTED_ID;

	// The priority of the thread
	private int priority = Thread.currentThread().priority;

	// The name of the thread
	protected String name;

	// Define if the thread is a daemon or not
	private boolean daemon;

	// Thread Body
	private @Nullable Runnable target;

	// The handler for uncaught exceptions thrown by this thread
	private @Nullable UncaughtExceptionHandler uncaughtExceptionHandler;

	// Was the thread terminated?
	private boolean terminated;

	// Possible states of a thread
	private static final int STATE_NEW = 0;
	/**
	 * These values are compared against the result of getStateNative in getState and have no other
	 * use in this class.
	 */
	private static final int STATE_READY = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_WAITING = 3;
	private static final int STATE_MONITOR_QUEUED = 4;
	private static final int STATE_TERMINATED = 5;

	/**
	 * The counter is incremented before use, so the first generated name is Thread1.
	 */
	private static int SomeNameIndex = 0;

	/**
	 * Builds names such as "Thread1", "Thread2" from THREAD_STR and the next counter value.
	 */
	private static String someName() {
		final StringBuilder sb = new StringBuilder(Thread.THREAD_STR);
		sb.append(++SomeNameIndex);
		return sb.toString();
	}

	/**
	 * Allocates a new thread object with a generated name and no target
	 * runnable.
	 */
	public Thread() {
		this(null, someName());
	}

	/**
	 * Allocates a new thread which will execute the run() method of the given
	 * runnable target. As it is not given a name, a new name is generated for
	 * it.
	 * @param target the runnable to be executed by the new thread
	 */
	public Thread(@Nullable Runnable target) {
		this(target, someName());
	}

	/**
	 * Allocates a new thread which will execute the run() method of the given
	 * runnable target and have the given name. The priority is the priority of
	 * the current thread.
	 * @param target the runnable to be executed by the new thread
	 * @param name the name of the new thread
	 */
	public Thread(@Nullable Runnable target, String name) {
		// The priority field initializer runs after super() and copies the creating thread's
		// priority. id stays THREAD_NOT_STARTED_ID until start.
		super();
		this.name = name;
		this.target = target;
	}

	/**
	 * Allocates a new thread object which will execute the run() method of the
	 * current object and have the given name. The priority is the priority of
	 * the current thread.
	 * @param name the name of the new thread
	 */
	public Thread(String name) {
		this(null, name);
	}

	/**
	 * Returns an estimate of the number of active threads in the current
	 * thread's thread group and its subgroups. Recursively iterates over all
	 * subgroups in the current thread's thread group.
	 * <p>
	 * The value returned is only an estimate because the number of threads may
	 * change dynamically while this method traverses internal data structures,
	 * and might be affected by the presence of certain system threads.
	 * @return an estimate of the number of active threads in the current
	 *         threads' thread group and in any other thread group that has the
	 *         thread as a member.
	 */
	public static native int activeCount();

	/**
	 * Returns the reference to the currently execution thread.
	 * @return the reference to the Thread object associated with the running
	 *         thread.
	 */
	@SuppressWarnings("unused")
	public static native Thread currentThread();

	/**
	 * Returns the name of the thread.
	 * @return the name of the thread.
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Changes the name of this thread to be equal to the argument name.
	 * @param name the new name for this thread.
	 */
	public final void setName(String name) {
		// When the security manager option is off, no access check is made at all.
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			checkAccess();
		}
		this.name = name;
	}

	/**
	 * Returns the priority of this thread.
	 * @return the priority of this thread.
	 */
	public final int getPriority() {
		return this.priority;
	}

	/**
	 * Interrupts this thread. <br>
	 * It is allowed to interrupt a thread that is not alive.
	 */
	@SuppressWarnings("unused")
	private native void interruptNative();

	public void interrupt() {
		// Access is checked only when interrupting another thread; a thread may always interrupt
		// itself.
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled") && this != Thread.currentThread()) {
			checkAccess();
		}
		// Interrupting a thread that is not started or has ended does nothing.
		if (isAlive()) {
			interruptNative();
		}
	}

	/**
	 * Tests whether the calling thread has been interrupted.
	 * @return true if the current thread has been interrupted.
	 */
	public static native boolean interrupted();

	/**
	 * Test whether this thread has been interrupted but does not clear the
	 * interruption state.
	 * @return true if this thread has been interrupted.
	 */
	public native boolean isInterrupted();

	/**
	 * Tests whether the thread is alive or not.
	 * @return true if the selected thread is alive
	 */
	public final boolean isAlive() {
		// Alive means started (id 0 or more) and not yet marked terminated by runWrapper.
		// THREAD_NOT_STARTED_ID and THREAD_ENDED_ID are both negative, so neither counts as alive.
		if (this.id >= 0 && !this.terminated) {
			return true;
		}
		return false;
	}

	/**
	 * Waits indefinitely for the selected thread to die.
	 * @throws InterruptedException if this thread has been interrupted.
	 */
	public final void join() throws InterruptedException {
		join(0);
	}

	/**
	 * Waits for the selected thread to die or until timeout millisecond has
	 * elapsed.<br>
	 * Wakeups may occur arbitrarily before the thread terminates or the timeout
	 * is elapsed. It is recommended to use <code>java.util.concurrent</code>
	 * utilities.
	 * @param millis the number of milliseconds to wait.
	 * @see java.util.concurrent
	 */
	public final synchronized void join(long millis) throws InterruptedException {
		// A zero timeout waits with no limit, which is what join() relies on.
		if (millis == 0) {
			// The wait sits in a loop because a wakeup does not prove the thread ended. join is
			// synchronized on this thread, the same monitor runWrapper takes before calling
			// notifyAll, so isAlive is rechecked under that lock.
			while (isAlive()) {
				wait();
			}
		} else {
			// The remaining delay is recomputed from the start time after each wakeup. For
			// example, with millis 100 and a wakeup at 40 ms, the next wait is 60 ms; once nothing
			// is left the loop stops even if the thread is still alive.
			final long t0 = System.currentTimeMillis();
			long delay = millis;
			while (isAlive()) {
				wait(delay);
				final long exhausted = System.currentTimeMillis() - t0;
				delay = millis - exhausted;
				if (delay <= 0) {
					break;
				}
			}
		}
	}

	/**
	 * Waits indefinitely for the selected thread to die or until timeout
	 * elapsed.<br>
	 * Wakeups may occur arbitrarily before the thread terminates or timeout has
	 * been elapsed. It is recommended to use <code>java.util.concurrent</code>
	 * utilities.
	 * @throws InterruptedException if this thread has been interrupted.
	 * @param millis the number of milliseconds to wait.
	 * @param nanos the additional number of nanoseconds to wait.
	 * @see java.util.concurrent
	 */
	public final synchronized void join(long millis, int nanos) throws InterruptedException {
		// Only 0 to 999999 nanoseconds and a non-negative millisecond count are accepted; anything
		// else is rejected before any waiting.
		if (nanos < 0 || nanos > 999999 || millis < 0) {
			throw new IllegalArgumentException();
		}
		// Nanoseconds are rounded to the nearest millisecond. For example (2, 600000) joins for 3
		// ms and (2, 400000) for 2 ms. A request of (0, n) with n non-zero joins for 1 ms, because
		// join(0) would mean waiting with no limit.
		if (nanos < 500000) {
			// round down
			if ((millis == 0) && (nanos != 0)) {
				join(1);
			} else {
				join(millis);
			}
		} else {
			// round up
			join(millis + 1);
		}
	}

	/**
	 * Calls the <code>run()</code> method of the Runnable object that is used
	 * for the current thread at its creation.
	 */
	@Override
	public void run() {
		// The target is read once into a local. With no target, run does nothing unless a subclass
		// overrides it.
		final Runnable local = this.target;
		if (local != null) {
			local.run();
		}
	}

	@SuppressWarnings("unused")
	private native void setPriorityNative(int newPriority);

	/**
	 * Changes the priority of this thread. If the priority is not in the range
	 * between <code>MIN_PRIORITY</code> and <code>MAX_PRIORITY</code> an
	 * exception is thrown. The priority is set synchronously at least the next
	 * interrupt.
	 * @param newPriority the new thread priority.
	 */
	public final void setPriority(int newPriority) {
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			checkAccess();
		}
		// Bounds are inclusive: 1 and 10 are accepted, while 0 and 11 throw.
		if (newPriority < Thread.MIN_PRIORITY || newPriority > Thread.MAX_PRIORITY) {
			throw new IllegalArgumentException();
		}
		setPriorityNative(newPriority);
	}

	/**
	 * Puts the selected thread in a timed waiting. The time after which the
	 * thread will be released is given in parameter.
	 * @param millis the number of milliseconds the selected thread will sleep.
	 * @throws IllegalArgumentException if millis < 0.
	 */
	public static void sleep(long millis) throws InterruptedException {
		// Zero is allowed and passed to opSleep unchanged.
		if (millis < 0) {
			throw new IllegalArgumentException();
		}
		opSleep(millis);
	}

	/**
	 * Puts the selected thread in a timed waiting. The time after which the
	 * thread will be released is given in parameters in millisecond and
	 * nanosecond.
	 * @param millis the number of milliseconds the selected thread will sleep.
	 * @param nanos the additional number of nanoseconds to wait.
	 * @throws InterruptedException if this thread has been interrupted.
	 * @throws IllegalArgumentException if nanos is out of range or if millis <
	 *             0.
	 */
	public static void sleep(long millis, int nanos) throws InterruptedException {
		if (nanos < 0 || nanos > 999999 || millis < 0) {
			throw new IllegalArgumentException();
		}
		// The same rounding as join applies: (0, n) with n non-zero sleeps 1 ms, and 500000 ns or
		// more rounds up.
		if (nanos < 500000) {
			// round down
			if ((millis == 0) && (nanos != 0)) {
				sleep(1);
			} else {
				sleep(millis);
			}
		} else {
			// round up
			sleep(millis + 1);
		}
	}

	@SuppressWarnings("unused")
	private static native void opSleep(long millis);

	/**
	 * Starts a thread. The selected thread is added to the scheduling system
	 * and will be called at the next scheduling.
	 * @throws IllegalThreadStateException If the thread has already been
	 *             started.
	 * @throws OutOfMemoryError If there is not enough memory to allocate the
	 *             stack of the thread.
	 */
	public synchronized void start() {
		// Only THREAD_NOT_STARTED_ID passes this check, so a thread that is running or has ended
		// cannot be started again.
		if (this.id != Thread.THREAD_NOT_STARTED_ID) {
			throw new IllegalThreadStateException();
		}
		// startNative returns 0 on success. It returns -1 when the live thread limit is reached
		// and -2 when no stack space is left; any other code is reported as its raw number.
		final int errorCode = startNative();
		if (errorCode != 0) {
			if (errorCode == -1) {
				throw new InternalLimitsError("Too many alive java threads (" + activeCount() + ")");
			}
			if (errorCode == -2) {
				throw new OutOfMemoryError("Stacks space");
			}
			throw new InternalLimitsError(String.valueOf(errorCode));
		}
		// The counters are touched only after a successful start, so failed starts are not
		// counted.
		updateThreadCounters();
	}

	/**
	 * Start the current thread already associated with an instance of Thread.
	 * This method doesn't call run() method, which allows to start Threads only
	 * from C.
	 * @return 0 if thread starts properly.
	 */
	@SuppressWarnings("unused")
	private native int startNative();

	/**
	 * This is synchronized on the Thread class, as is resetPeakThreadCount. Both counters start at
	 * 1, not 0. The peak only rises here; resetPeakThreadCount can lower it.
	 */
	private static synchronized void updateThreadCounters() {
		Thread.TotalStartedThreadCount++;
		final int activeCount = activeCount();
		if (activeCount > Thread.PeakThreadCount) {
			Thread.PeakThreadCount = activeCount;
		}
	}

	/**
	 * Resets the peak thread count to the current number of live threads.
	 */
	public static synchronized void resetPeakThreadCount() {
		// This can lower the peak below its previous value.
		Thread.PeakThreadCount = activeCount();
	}

	/**
	 * Returns a string representation of this thread
	 */
	@Override
	public String toString() {
		// For example, Thread[Thread3,5].
		return new StringBuilder().append(Thread.THREAD_STR).append('[').append(this.name).append(',')
				.append(this.priority).append(']').toString();
	}

	/**
	 * Causes the currently executing thread to yield to the first thread of the
	 * same priority in the waiting queue. If no other threads of the same
	 * priority exist in the waiting queue then the method is a no-op in one or
	 * two priority systems. However in multi-priority systems this method is
	 * either a no-op or performs the work of sleep(0), depending on the
	 * implementation.
	 */
	public static void yield() {
		opYield();
	}

	/**
	 * Native implementation of <code>Thread.yield()</code>.
	 */
	@SuppressWarnings("unused")
	private static native void opYield();

	/**
	 * Internal method used by the native interface; breaks the run and stores
	 * any exception raised meanwhile.
	 */
	@SuppressWarnings("unused")
	private static void callWrapper() {
		// A throwable raised by either breakRun call is passed to storeException, and breakRun is
		// then called once more.
		try {
			Thread.breakRun();
			Thread.breakRun();
		} catch (Throwable t) {
			Thread.storeException(t);
			Thread.breakRun();
		}
	}

	/**
	 * Internal method used by the native interface to call the
	 * <code>run()</code> method of a new thread.
	 */
	@SuppressWarnings("unused")
	private void runWrapper() {
		// The finally block runs whether run returned or threw, so terminated is always set.
		// notifyAll is called while holding this thread's monitor, which releases every join
		// waiting on it.
		try {
			this.run();
		} catch (Throwable t) {
			Thread.handleUncaughtException(t);
		} finally {
			synchronized (this) {
				this.terminated = true;
				notifyAll();
			}
		}
	}

	/**
	 * Internal method used by the native interface to call the <clinit> of the
	 * class job in parameter.
	 * @param nbClinits the number of class initialization
	 */
	public static void clinitWrapper(int nbClinits) {
		// Class initializers run in index order and stop at the first failure. Only a
		// RuntimeException is wrapped in ExceptionInInitializerError; an Error propagates
		// unchanged.
		try {
			for (int clinitIndex = 0; clinitIndex < nbClinits; clinitIndex++) {
				Thread.execClinit(clinitIndex);
			}
		} catch (RuntimeException t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	/**
	 * Internal method used by the native interface to call the <clinit> of the
	 * class job in parameter.
	 * @param clinitIndex Number of clinit to exec
	 */
	private static native void execClinit(int clinitIndex);

	/**
	 * Mechanism to give to the caller the exception raised by the runnable.
	 * @param t the throwable to store
	 */
	protected static native void storeException(Throwable t);

	/**
	 * Breaks the thread, in order to store new data.
	 */
	@SuppressWarnings("unused")
	public static native void breakRun();

	/**
	 * Does nothing.
	 * @param args the arguments, unused.
	 */
	static void main(String[] args) {
		// Intentionally left blank: this method implements the applicative main
		// method
	}

	/**
	 * Returns the default handler routine invoked when a thread abruptly ends
	 * due to an uncaught exception, defaults to null.
	 * @return the default handler routine invoked when a thread abruptly ends
	 *         due to an uncaught exception.
	 */
	public static @Nullable UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
		return defaultUncaughtExceptionHandler;
	}

	/**
	 * Sets the default handler invoked when a thread abruptly ends due to an
	 * uncaught exception.
	 * <p>
	 * The default handler is used for threads that do not have their own
	 * handler. In this manner it is possible to intercept all uncaught
	 * exceptions in an application by implementing a default handler. If no
	 * handler is installed then, by default, a stack trace will be output to
	 * the err stream.
	 * <p>
	 * Uncaught exception handlers are used to intercept abnormal termination;
	 * they are not intended to be used for meaningful exception handling or
	 * recovery. In particular, uncaught exception handlers should not attempt
	 * to continue the execution of the thread that caused the uncaught
	 * exception.
	 * @param eh the new default handler.
	 * @exception SecurityException if the current {@code SecurityManager}
	 *                disallows {@code RuntimePermission("setDefaultUncaughtExceptionHandler")}
	 */
	public static void setDefaultUncaughtExceptionHandler(@Nullable UncaughtExceptionHandler eh) {
		// The check applies only when the option is on and a SecurityManager is installed. Passing
		// null clears the default handler.
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			final SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkPermission(new RuntimePermission("setDefaultUncaughtExceptionHandler")); //$NON-NLS-1$
			}
		}
		defaultUncaughtExceptionHandler = eh;
	}

	/**
	 * Returns the handler invoked when this thread abruptly ends due to an
	 * uncaught exception, or <code>null</code> if none has been explicitly
	 * set.
	 * @return the handler invoked when this thread abruptly ends due to an
	 *         uncaught exception
	 */
	public @Nullable UncaughtExceptionHandler getUncaughtExceptionHandler() {
		return this.uncaughtExceptionHandler;
	}

	/**
	 * Sets the handler invoked when this thread abruptly ends due to an
	 * uncaught exception.
	 * <p>
	 * If no handler is set for this thread, the default handler, returned by
	 * {@link#getDefaultUncaughtExceptionHandler()
	 * getDefaultUncaughtExceptionHandler} is called.
	 * @param eh the handler invoked when this thread abruptly ends due to an
	 *            uncaught exception.
	 * @see #setDefaultUncaughtExceptionHandler
	 */
	public void setUncaughtExceptionHandler(@Nullable UncaughtExceptionHandler eh) {
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			checkAccess();
		}
		this.uncaughtExceptionHandler = eh;
	}

	/**
	 * Dispatch an uncaught exception to the handler. This method is intended to
	 * be called only by the JVM.
	 */
	protected static void handleUncaughtException(Throwable t) {
		// The handler is looked up on the calling thread, so this must run on the thread whose run
		// failed, as runWrapper does. The per-thread handler wins; otherwise the default handler
		// is used; otherwise the stack trace is printed with the thread name.
		final Thread thread = Thread.currentThread();
		final UncaughtExceptionHandler uncaughtExceptionHandler = thread.uncaughtExceptionHandler;
		try {
			// 1 thread.uncaughtExceptionHandler
			if (uncaughtExceptionHandler != null) {
				uncaughtExceptionHandler.uncaughtException(thread, t);
			} else {
				// 2 defaultHandler
				final UncaughtExceptionHandler h = Thread.defaultUncaughtExceptionHandler;
				if (h != null) {
					h.uncaughtException(thread, t);
				} else {
					// 3 print the stack trace
					t.printStackTrace(System.err, 0, true);
				}
			}
		} catch (Throwable t2) {
			t2.printStackTrace();
		}
	}

	/**
	 * Prints a stack trace of the current thread to the standard error stream.
	 * This method is used only for debugging.
	 */
	public static void dumpStack() {
		new Throwable().printStackTrace();
	}

	/**
	 * Copies into the specified array every active thread in the current
	 * thread's thread group and its subgroups. This method, which is intended
	 * mainly for debugging and monitoring purposes, recursively enumerates all
	 * threads and subgroups in the current thread's thread group and adds each
	 * thread reference into the specified array. An application might use the
	 * activeCount method to get an estimate of how big the array should be,
	 * however if the array is too short to hold all the threads, the extra
	 * threads are ignored.
	 * @param tarray An array into which to put the group's reference.
	 * @return the number of references in the array returned in the input
	 *         parameter.
	 */
	public static native int enumerate(Thread[] tarray);

	/**
	 * Returns a map of all live threads to their stack traces.
	 * @throws SecurityException if a security manager exists and its
	 *             checkPermission method doesn't allow getting the stack trace
	 *             of thread.
	 */
	public static Map<Thread, StackTraceElement[]> getAllStackTraces() {
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			checkPermissionGetStackTrace();
		}
		// The array is sized from a count taken before enumerate. A thread started in between is
		// dropped by enumerate, and only the first nbThreads slots are read, so empty slots are
		// never used as keys.
		final Thread[] allThreads = new Thread[Thread.activeCount()];
		final int nbThreads = Thread.enumerate(allThreads);
		final Map<Thread, StackTraceElement[]> map = new HashMap<>();
		for (int i = 0; i < nbThreads; i++) {
			map.put(allThreads[i], allThreads[i].getStackTrace());
		}
		return map;
	}

	private static void checkPermissionGetStackTrace() {
		final SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkPermission(new RuntimePermission("getStackTrace"));
		}
	}

	/**
	 * Returns an array of stack trace elements representing the stack dump of
	 * this thread. This method will return a zero-length array if this thread
	 * has not started.
	 * @throws SecurityException if a security manager exists and its
	 *             checkPermission method doesn't allow getting the stack trace
	 *             of thread.
	 */
	public StackTraceElement[] getStackTrace() {
		// A thread reading its own stack skips the permission check.
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled") && this != Thread.currentThread()) {
			checkPermissionGetStackTrace();
		}
		return System.getStackTraceElements(this);
	}

	/**
	 * Returns the state of this {@link Thread thread}.<br>
	 * <br>
	 * This method returns:
	 * <ul>
	 * <li>{@link State#NEW} if the thread did not start;
	 * <li>{@link State#RUNNABLE} if the thread is running or waiting for
	 * execution;
	 * <li>{@link State#WAITING} if the thread is waiting for something on an
	 * {@link Object}; the thread is in an infinite waiting;
	 * <li>{@link State#BLOCKED} if the thread is trying to enter in a
	 * synchronized part of code;
	 * <li>{@link State#TERMINATED} for any other use case.
	 * </ul>
	 *
	 * <br>
	 * <b>This method is not In-Sighted</b>: the values returned by this runtime
	 * may not match with those given by In-Sight.
	 * @return the state of the Thread.
	 */
	public State getState() {
		// READY and RUNNING both map to RUNNABLE, and TIMED_WAITING is never produced.
		// STATE_TERMINATED and any value not listed fall through to TERMINATED.
		final int state = getStateNative();
		switch (state) {
			case STATE_MONITOR_QUEUED:
				return State.BLOCKED;
			case STATE_NEW:
				return State.NEW;
			case STATE_READY:
				return State.RUNNABLE;
			case STATE_RUNNING:
				return State.RUNNABLE;
			case STATE_WAITING:
				return State.WAITING;
			default:
				return State.TERMINATED;
		}
	}

	/**
	 * Returns an int representing the state of the thread.
	 * @return an int representing the state of the thread.
	 */
	private native int getStateNative();

	/**
	 * Determines if the currently running thread has permission to modify this
	 * thread. If there is a security manager, its checkAccess method is called
	 * with this thread as its argument. This may result in throwing a
	 * SecurityException.
	 * @throws SecurityException if the current thread not allowed to access
	 *             this thread.
	 */
	public final void checkAccess() {
		// This does nothing when the option is off or no SecurityManager is installed.
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			final SecurityManager securityManager = System.getSecurityManager();
			if (securityManager != null) {
				securityManager.checkAccess(this);
			}
		}
	}

	/**
	 * Returns true if and only if the current thread holds the monitor lock on
	 * the specified object.
	 * @param obj the object on which to test lock ownership
	 * @throws NullPointerException if obj is null.
	 */
	public static native boolean holdsLock(Object obj);

	/**
	 * Returns the <em>thread ID</em> of this thread.
	 * @return the thread ID of this thread.
	 */
	public long getId() {
		// The int id is widened to long, so an unstarted thread reports -1 here.
		return this.id;
	}

	/**
	 * Marks this thread as either a {@link#isDaemon daemon} thread or a user
	 * thread. The Java Virtual Machine exits when the only threads running are
	 * all daemon threads.
	 * <p>
	 * This method must be invoked before the thread is started.
	 * @param on if <code>true</code>, marks this thread as a daemon thread.
	 * @throws IllegalThreadStateException if this thread is {@link#isAlive
	 *             alive}.
	 */
	public final void setDaemon(boolean on) {
		if (Constants.getBoolean("com.microej.library.edc.securitymanager.enabled")) {
			checkAccess();
		}
		// Only a live thread is rejected; a thread that has ended may still have its daemon flag
		// changed.
		if (isAlive()) {
			throw new IllegalThreadStateException();
		}
		this.daemon = on;
	}

	/**
	 * Tests if this thread is a daemon thread.
	 * @return <code>true</code> if this thread is a daemon thread; otherwise
	 *         <code>false</code>.
	 * @see#setDaemon(boolean)
	 */
	public final boolean isDaemon() {
		return this.daemon;
	}

}
