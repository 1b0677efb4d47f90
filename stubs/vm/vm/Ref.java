/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

/**
 * What a field or method instruction resolves to, kept beside the instruction.
 */
final class Ref {
	Clazz c;
	int slot;
	Meth m;
	String key;
	int nargs;
	boolean value;
}
