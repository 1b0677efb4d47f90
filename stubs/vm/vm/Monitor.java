/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor of a guest object or class mirror: reentrant, with wait and notify. The host's own
 * lock on this object guards its state; a host interrupt is the guest thread's interrupt.
 */
final class Monitor {
	private Thread owner;
	private int count;
	/** One flag for each waiting thread, set when it is notified. */
	private final List<boolean[]> waiters = new ArrayList<>();

	synchronized void enter(VMThread t) {
		Thread me = Thread.currentThread();
		if (this.owner != me) {
			t.state = VMThread.MONITOR_QUEUED;
			boolean interrupted = false;
			while (this.owner != null) {
				interrupted |= pause(this, 0);
			}
			restore(interrupted);
			this.owner = me;
			t.state = VMThread.RUNNING;
		}
		this.count++;
	}

	synchronized void exit(VMThread t) {
		check(t);
		if (--this.count == 0) {
			this.owner = null;
			notifyAll();
		}
	}

	synchronized boolean isOwner() {
		return this.owner == Thread.currentThread();
	}

	/**
	 * Releases the monitor until notified, interrupted or, when millis is not 0, the time has
	 * passed; then takes it back as it was held.
	 */
	synchronized void await(VMThread t, long millis) {
		check(t);
		if (millis < 0) {
			throw VM.error(t, "java/lang/IllegalArgumentException");
		}
		int held = this.count;
		boolean[] notified = { false };
		this.waiters.add(notified);
		this.owner = null;
		this.count = 0;
		notifyAll();
		t.state = VMThread.WAITING;
		long end = System.currentTimeMillis() + millis;
		boolean interrupted = false;
		while (!notified[0] && !interrupted) {
			long left = end - System.currentTimeMillis();
			if (millis != 0 && left <= 0) {
				break;
			}
			interrupted = pause(this, millis == 0 ? 0 : left);
		}
		this.waiters.remove(notified);
		boolean again = false;
		while (this.owner != null) {
			again |= pause(this, 0);
		}
		this.owner = Thread.currentThread();
		this.count = held;
		t.state = VMThread.RUNNING;
		restore(again);
		if (interrupted) {
			throw VM.error(t, "java/lang/InterruptedException");
		}
	}

	synchronized void notify(VMThread t, boolean all) {
		check(t);
		for (boolean[] notified : this.waiters) {
			if (!notified[0]) {
				notified[0] = true;
				if (!all) {
					break;
				}
			}
		}
		notifyAll();
	}

	private void check(VMThread t) {
		if (this.owner != Thread.currentThread()) {
			throw VM.error(t, "java/lang/IllegalMonitorStateException");
		}
	}

	/** Waits on the host lock of the given object; answers whether the wait was interrupted. */
	static boolean pause(Object lock, long millis) {
		try {
			lock.wait(millis);
			return false;
		} catch (InterruptedException e) {
			return true;
		}
	}

	/** Sets again an interrupt that an uninterruptible wait took. */
	static void restore(boolean interrupted) {
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}
}
