/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM): the native
 * methods that the library declares.
 */
package vm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Type;

/**
 * The natives, by class, name and descriptor. Math's natives answer as the host's StrictMath.
 */
final class Natives {

	/** A native method: its arguments, the receiver first, as the interpreter holds them. */
	interface Native {
		Object call(VMThread t, Object[] a);
	}

	private static final Map<String, Native> NATIVES = new HashMap<>();

	private Natives() {
	}

	static Native find(Meth m) {
		Native n = NATIVES.get(m.owner.name + '.' + m.key);
		if (n == null && m.owner.name.equals("java/lang/Math")) {
			n = strictMath(m);
		}
		if (n == null) {
			throw new UnsatisfiedLinkError(m.owner.name + '.' + m.key);
		}
		return n;
	}

	/** The StrictMath method of the same name, without a D or F suffix, and of the same types. */
	private static Native strictMath(Meth m) {
		Type[] args = Type.getArgumentTypes(m.node.desc);
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] == Type.DOUBLE_TYPE ? double.class : args[i] == Type.FLOAT_TYPE ? float.class : int.class;
		}
		for (String name : new String[] { m.name, m.name.substring(0, m.name.length() - 1) }) {
			try {
				Method host = StrictMath.class.getMethod(name, types);
				return (t, a) -> {
					try {
						return host.invoke(null, a);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new IllegalStateException(e);
					}
				};
			} catch (NoSuchMethodException e) {
				// try the next name
			}
		}
		return null;
	}

	private static void put(String key, Native n) {
		NATIVES.put(key, n);
	}

	private static int z(boolean b) {
		return b ? 1 : 0;
	}

	private static Clazz clazz(Object mirror) {
		return (Clazz) ((Obj) mirror).host;
	}

	private static Obj intArray(int[] values) {
		return new Obj(VM.load("[I"), null, values);
	}

	private static VMThread vmThread(Object thread) {
		return (VMThread) ((Obj) thread).host;
	}

	/** Reports a throwable that could not be printed. */
	static void internalError(Obj t) {
		System.err.println("VM stand-in: internal error on " + t.cls.name.replace('/', '.'));
	}

	static {
		put("java/lang/Object.cloneNative()Ljava/lang/Object;", (t, a) -> {
			Obj o = (Obj) a[0];
			if (o.array == null) {
				return new Obj(o.cls, o.fields.clone(), null);
			}
			Obj copy = VM.newArray(t, o.cls, java.lang.reflect.Array.getLength(o.array));
			System.arraycopy(o.array, 0, copy.array, 0, java.lang.reflect.Array.getLength(o.array));
			return copy;
		});
		put("java/lang/Object.getClass()Ljava/lang/Class;", (t, a) -> VM.mirror(((Obj) a[0]).cls));
		put("java/lang/Object.originalGetClass()Ljava/lang/Class;", (t, a) -> VM.mirror(((Obj) a[0]).cls));
		put("java/lang/Object.notify(Z)V", (t, a) -> {
			((Obj) a[0]).monitor().notify(t, (Integer) a[1] != 0);
			return null;
		});
		put("java/lang/Object.wait(J)V", (t, a) -> {
			((Obj) a[0]).monitor().await(t, (Long) a[1]);
			return null;
		});
		put("java/lang/Class.getName()Ljava/lang/String;", (t, a) -> VM.str(clazz(a[0]).name.replace('/', '.')));
		put("java/lang/Class.isArray()Z", (t, a) -> z(clazz(a[0]).name.charAt(0) == '['));
		put("java/lang/Class.desiredAssertionStatus()Z", (t, a) -> z(VM.assertions));
		put("java/lang/System.currentTimeMillis()J", (t, a) -> System.currentTimeMillis());
		put("java/lang/System.hashCode(Ljava/lang/Object;)I", (t, a) -> System.identityHashCode(a[0]));
		put("java/lang/System.getStackTrace(Ljava/lang/Thread;)[I", (t, a) -> {
			VMThread of = vmThread(a[0]);
			return intArray(of == null || of.state == VMThread.TERMINATED ? new int[0] : VM.ips(of, of == t));
		});
		put("java/lang/System.stackIpsForOutOfMemoryError()[I", (t, a) -> intArray(t.oomIps));
		put("java/lang/System.getMethodClass(I)Ljava/lang/Class;", (t, a) -> {
			int id = (Integer) a[0];
			return id >= 0 && id < VM.methods.size() ? VM.mirror(VM.methods.get(id).owner) : null;
		});
		put("java/lang/System$ErrorStream.write(I)V", (t, a) -> {
			System.err.write((Integer) a[1]);
			return null;
		});
		put("java/lang/Runtime.exit0(I)V", (t, a) -> {
			System.err.flush();
			System.exit((Integer) a[1]);
			return null;
		});
		put("java/lang/Runtime.freeMemory()J", (t, a) -> Runtime.getRuntime().freeMemory());
		put("java/lang/Runtime.totalMemory()J", (t, a) -> Runtime.getRuntime().totalMemory());
		put("java/lang/Runtime.maxMemory()J", (t, a) -> Runtime.getRuntime().maxMemory());
		put("java/lang/Runtime.gc()V", (t, a) -> {
			System.gc();
			return null;
		});
		put("java/lang/StackTraceElement.getLineNumber(II)I",
				(t, a) -> VM.methods.get((Integer) a[0]).line((Integer) a[1]));
		put("java/lang/StackTraceElement.getMethodNameLength(I)I", (t, a) -> VM.methods.get((Integer) a[0]).name.length());
		put("java/lang/StackTraceElement.fillWithMethodName(I[C)I", (t, a) -> {
			String name = VM.methods.get((Integer) a[0]).name;
			char[] buff = (char[]) ((Obj) a[1]).array;
			int length = Math.min(name.length(), buff.length);
			name.getChars(0, length, buff, 0);
			return length;
		});
		put("java/lang/Throwable.internalError(Ljava/lang/Throwable;)V", (t, a) -> {
			internalError((Obj) a[0]);
			return null;
		});
		put("java/lang/Double.doubleToRawLongBits(D)J", (t, a) -> Double.doubleToRawLongBits((Double) a[0]));
		put("java/lang/Double.longBitsToDouble(J)D", (t, a) -> Double.longBitsToDouble((Long) a[0]));
		put("java/lang/Float.floatToRawIntBits(F)I", (t, a) -> Float.floatToRawIntBits((Float) a[0]));
		put("java/lang/Float.intBitsToFloat(I)F", (t, a) -> Float.intBitsToFloat((Integer) a[0]));
		put("ej/bon/Constants.getBoolean(Ljava/lang/String;)Z",
				(t, a) -> z("true".equals(VM.constants.get(VM.string(a[0])))));
		put("com/is2t/tools/ArrayTools.newArray([Ljava/lang/Object;I)[Ljava/lang/Object;",
				(t, a) -> VM.newArray(t, ((Obj) a[0]).cls, (Integer) a[1]));

		put("java/lang/Thread.currentThread()Ljava/lang/Thread;", (t, a) -> t.thread);
		put("java/lang/Thread.startNative()I", (t, a) -> VM.start((Obj) a[0]));
		put("java/lang/Thread.activeCount()I", (t, a) -> VM.alive().size());
		put("java/lang/Thread.enumerate([Ljava/lang/Thread;)I", (t, a) -> {
			Object[] array = (Object[]) VM.nonNull(t, a[0]).array;
			List<VMThread> alive = VM.alive();
			int n = Math.min(array.length, alive.size());
			for (int i = 0; i < n; i++) {
				array[i] = alive.get(i).thread;
			}
			return n;
		});
		put("java/lang/Thread.getStateNative()I", (t, a) -> {
			VMThread of = vmThread(a[0]);
			return of == null ? 0 : (Integer) VM.get((Obj) a[0], "terminated") != 0 ? VMThread.TERMINATED : of.state;
		});
		put("java/lang/Thread.setPriorityNative(I)V", (t, a) -> {
			VM.set((Obj) a[0], "priority", a[1]);
			return null;
		});
		put("java/lang/Thread.interruptNative()V", (t, a) -> {
			vmThread(a[0]).host.interrupt();
			return null;
		});
		put("java/lang/Thread.isInterrupted()Z", (t, a) -> {
			VMThread of = vmThread(a[0]);
			return z(of != null && of.host.isInterrupted());
		});
		put("java/lang/Thread.interrupted()Z", (t, a) -> z(Thread.interrupted()));
		put("java/lang/Thread.holdsLock(Ljava/lang/Object;)Z", (t, a) -> z(VM.nonNull(t, a[0]).monitor().isOwner()));
		put("java/lang/Thread.opYield()V", (t, a) -> {
			Thread.yield();
			return null;
		});
		put("java/lang/Thread.opSleep(J)V", (t, a) -> {
			t.state = VMThread.WAITING;
			// A negative time makes the host Thread.sleep throw IllegalArgumentException, which
			// this stub passes on as a host exception, unlike the guest one that Java's
			// Thread.sleep gives; only the InterruptedException is turned into a guest exception
			// here.
			try {
				Thread.sleep((Long) a[0]);
			} catch (InterruptedException e) {
				throw VM.error(t, "java/lang/InterruptedException");
			} finally {
				t.state = VMThread.RUNNING;
			}
			return null;
		});
		put("java/lang/Thread.execClinit(I)V", (t, a) -> {
			Meth clinit = t.clinits.get((Integer) a[0]).methods.get("<clinit>()V");
			return VM.invoke(t, clinit);
		});
	}
}
