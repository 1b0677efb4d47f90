/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

import java.util.Arrays;
import java.util.List;

/**
 * A guest thread, run by one host thread.
 */
final class VMThread {
	/** The STATE_* values of java.lang.Thread. */
	static final int READY = 1, RUNNING = 2, WAITING = 3, MONITOR_QUEUED = 4, TERMINATED = 5;
	/** The guest frames deeper than this raise StackOverflowError. */
	static final int MAX_DEPTH = 3000;

	final Obj thread;
	Thread host;
	volatile int state = READY;
	Frame[] frames = new Frame[64];
	volatile int depth;
	/** The classes whose initializers execClinit runs. */
	List<Clazz> clinits;
	/** The stack where the VM raised its OutOfMemoryError. */
	int[] oomIps = {};
	private boolean overflowing;

	VMThread(Obj thread) {
		this.thread = thread;
	}

	Frame push(Meth m) {
		if (this.depth >= MAX_DEPTH && !this.overflowing) {
			// The error's own constructors run above the limit.
			this.overflowing = true;
			try {
				throw VM.error(this, "java/lang/StackOverflowError", VM.STACK_OVERFLOW_CODE);
			} finally {
				this.overflowing = false;
			}
		}
		if (this.depth == this.frames.length) {
			this.frames = Arrays.copyOf(this.frames, this.depth * 2);
		}
		Frame f = new Frame(m);
		this.frames[this.depth] = f;
		this.depth++;
		return f;
	}
}
