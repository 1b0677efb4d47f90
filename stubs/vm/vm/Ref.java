/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

/**
 * What a field or method instruction resolves to, kept beside the instruction. Its fields are
 * final, so that another thread reading the cache sees them set.
 */
final class Ref {
	final Clazz c;
	final int slot;
	final Meth m;
	final String key;
	final int nargs;
	final boolean value;

	Ref(Clazz c, int slot, Meth m, String key, int nargs, boolean value) {
		this.c = c;
		this.slot = slot;
		this.m = m;
		this.key = key;
		this.nargs = nargs;
		this.value = value;
	}
}
