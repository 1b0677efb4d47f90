/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

/**
 * A guest object: an instance with its fields, or an array with a host array holding its elements
 * (byte[] for a boolean array, Object[] for an array of references).
 */
final class Obj {
	final Clazz cls;
	final Object[] fields;
	final Object array;
	/** The VM's own data: the Clazz of a class mirror, the VMThread of a started thread. */
	Object host;
	private volatile Monitor monitor;

	Obj(Clazz cls, Object[] fields, Object array) {
		this.cls = cls;
		this.fields = fields;
		this.array = array;
	}

	Monitor monitor() {
		Monitor m = this.monitor;
		if (m == null) {
			synchronized (this) {
				if ((m = this.monitor) == null) {
					this.monitor = m = new Monitor();
				}
			}
		}
		return m;
	}
}
