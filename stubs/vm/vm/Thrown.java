/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

/**
 * Carries a guest throwable through the host frames of the interpreter.
 */
final class Thrown extends RuntimeException {
	final Obj ex;

	Thrown(Obj ex) {
		super(ex.cls.name, null, false, false);
		this.ex = ex;
	}
}
