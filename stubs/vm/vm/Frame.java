/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

/**
 * The frame of a running guest method.
 */
final class Frame {
	final Meth m;
	final Object[] locals;
	final Object[] stack;
	/** The index of the instruction being run, read for the stack traces. */
	int pc;

	Frame(Meth m) {
		this.m = m;
		this.locals = new Object[m.node.maxLocals];
		this.stack = new Object[m.node.maxStack];
	}
}
