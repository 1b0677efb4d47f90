/*
 * Stand-in for the embedded Java VM that implements the library's natives, which is not to be had
 * here: a plain bytecode interpreter on the host JVM. It loads every guest class, java.lang.*
 * included, from its own class path with ASM, keeps guest objects, strings and arrays as its own
 * data, and implements the natives in Natives.
 */
package vm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * The classes, objects, threads and class initialization of the VM.
 */
final class VM {
	/** The error code that the VM gives its StackOverflowError as message. */
	static final String STACK_OVERFLOW_CODE = "1";
	/** The host stack of each guest thread, room for MAX_DEPTH guest frames. */
	static final long STACK_SIZE = 64L << 20;

	static final List<File> classPath = new ArrayList<>();
	static final Map<String, String> constants = new HashMap<>();
	static boolean assertions;
	static int maxThreads = 32;

	static final Map<String, Clazz> classes = new ConcurrentHashMap<>();
	static final List<Meth> methods = new CopyOnWriteArrayList<>();
	private static final Map<String, Obj> interned = new ConcurrentHashMap<>();
	/** The started guest threads whose host thread has not ended, main first. */
	static final List<VMThread> threads = new ArrayList<>();
	private static int nextThreadId = 1;
	/** Set once the start-up classes are initialized: class initializers then run through Thread.clinitWrapper. */
	private static boolean booted;
	/** The OutOfMemoryError that the VM throws, made before memory runs out. */
	static Obj oom;

	private VM() {
	}

	// ---- classes

	static Clazz load(String name) {
		Clazz c = classes.get(name);
		return c != null ? c : define(name);
	}

	private static synchronized Clazz define(String name) {
		Clazz c = classes.get(name);
		if (c != null) {
			return c;
		}
		if (name.charAt(0) == '[') {
			c = new Clazz(name, null);
			c.sup = load("java/lang/Object");
			c.interfaces = new Clazz[] { load("java/lang/Cloneable"), load("java/io/Serializable") };
			char kind = name.charAt(1);
			c.component = kind == '[' ? load(name.substring(1))
					: kind == 'L' ? load(name.substring(2, name.length() - 1)) : new Clazz(name.substring(1), null);
			c.state = Clazz.INITIALIZED;
		} else {
			ClassNode node = new ClassNode();
			new ClassReader(read(name)).accept(node, ClassReader.SKIP_FRAMES);
			c = new Clazz(name, node);
			if (node.superName != null) {
				c.sup = load(node.superName);
				c.fieldSlots.putAll(c.sup.fieldSlots);
			}
			c.interfaces = new Clazz[node.interfaces.size()];
			for (int i = 0; i < c.interfaces.length; i++) {
				c.interfaces[i] = load(node.interfaces.get(i));
			}
			List<Object> defaults = new ArrayList<>(Arrays.asList(c.sup == null ? new Object[0] : c.sup.fieldDefaults));
			List<Object> statics = new ArrayList<>();
			for (FieldNode f : node.fields) {
				Object value = zero(f.desc);
				if ((f.access & Opcodes.ACC_STATIC) != 0) {
					c.staticSlots.put(f.name, statics.size());
					statics.add(f.value instanceof String ? intern((String) f.value) : f.value != null ? f.value : value);
				} else {
					c.fieldSlots.put(f.name, defaults.size());
					defaults.add(value);
				}
			}
			c.fieldDefaults = defaults.toArray();
			c.statics = statics.toArray();
			for (MethodNode m : node.methods) {
				Meth meth = new Meth(c, m, methods.size());
				methods.add(meth);
				c.methods.put(meth.key, meth);
			}
		}
		classes.put(name, c);
		return c;
	}

	private static byte[] read(String name) {
		for (File dir : classPath) {
			File file = new File(dir, name + ".class");
			if (file.isFile()) {
				// A stream, not a channel: a host interrupt, which is a guest one, must not close it.
				try (InputStream in = new FileInputStream(file)) {
					return in.readAllBytes();
				} catch (IOException e) {
					throw new NoClassDefFoundError(name + ": " + e);
				}
			}
		}
		throw new NoClassDefFoundError(name);
	}

	static Object zero(String desc) {
		switch (desc.charAt(0)) {
		case 'J':
			return 0L;
		case 'F':
			return 0f;
		case 'D':
			return 0d;
		case 'L':
		case '[':
			return null;
		default:
			return 0;
		}
	}

	/** Runs the static initializers of the class and its superclasses, once. */
	static void init(VMThread t, Clazz c) {
		if (c.state == Clazz.INITIALIZED) {
			return;
		}
		synchronized (c) {
			boolean interrupted = false;
			while (c.state == Clazz.INITIALIZING && c.initThread != t) {
				interrupted |= Monitor.pause(c, 0);
			}
			Monitor.restore(interrupted);
			if (c.state != Clazz.LOADED) {
				return;
			}
			c.state = Clazz.INITIALIZING;
			c.initThread = t;
		}
		try {
			if (c.sup != null) {
				init(t, c.sup);
			}
			Meth clinit = c.methods.get("<clinit>()V");
			if (clinit != null && booted) {
				List<Clazz> outer = t.clinits;
				t.clinits = List.of(c);
				try {
					invoke(t, find(load("java/lang/Thread"), "clinitWrapper(I)V"), 1);
				} finally {
					t.clinits = outer;
				}
			} else if (clinit != null) {
				invoke(t, clinit);
			}
		} finally {
			synchronized (c) {
				c.state = Clazz.INITIALIZED;
				c.initThread = null;
				c.notifyAll();
			}
		}
	}

	/** The method of the given key declared by the class or its nearest superclass. */
	static Meth find(Clazz c, String key) {
		for (Clazz k = c; k != null; k = k.sup) {
			Meth m = k.methods.get(key);
			if (m != null) {
				return m;
			}
		}
		throw new NoSuchMethodError(c.name + '.' + key);
	}

	/** The method that a virtual or interface call runs on an object of the given class. */
	static Meth findVirtual(Clazz c, String key) {
		Meth m = c.virtuals.get(key);
		if (m == null) {
			for (Clazz k = c; k != null && m == null; k = k.sup) {
				m = k.methods.get(key);
				if (m != null && (m.isStatic || m.isAbstract)) {
					m = null;
				}
			}
			if (m == null) {
				throw new AbstractMethodError(c.name + '.' + key);
			}
			c.virtuals.put(key, m);
		}
		return m;
	}

	static boolean isAssignable(Clazz from, Clazz to) {
		if (from == to || to.name.equals("java/lang/Object")) {
			return true;
		}
		if (from.name.charAt(0) == '[' && to.name.charAt(0) == '[') {
			return from.component.node != null && to.component.node != null
					&& isAssignable(from.component, to.component);
		}
		for (Clazz k = from; k != null; k = k.sup) {
			if (k == to) {
				return true;
			}
			for (Clazz i : k.interfaces) {
				if (isAssignable(i, to)) {
					return true;
				}
			}
		}
		return false;
	}

	static synchronized Obj mirror(Clazz c) {
		if (c.mirror == null) {
			c.mirror = new Obj(load("java/lang/Class"), load("java/lang/Class").fieldDefaults.clone(), null);
			c.mirror.host = c;
		}
		return c.mirror;
	}

	// ---- objects

	static Obj newObject(VMThread t, Clazz c) {
		try {
			return new Obj(c, c.fieldDefaults.clone(), null);
		} catch (OutOfMemoryError e) {
			throw outOfMemory(t);
		}
	}

	static Obj newArray(VMThread t, Clazz c, int length) {
		try {
			Class<?> type;
			switch (c.name.charAt(1)) {
			case 'I':
				type = int.class;
				break;
			case 'J':
				type = long.class;
				break;
			case 'F':
				type = float.class;
				break;
			case 'D':
				type = double.class;
				break;
			case 'C':
				type = char.class;
				break;
			case 'S':
				type = short.class;
				break;
			case 'B':
			case 'Z':
				type = byte.class;
				break;
			default:
				type = Object.class;
			}
			return new Obj(c, null, Array.newInstance(type, length));
		} catch (OutOfMemoryError e) {
			throw outOfMemory(t);
		}
	}

	private static Thrown outOfMemory(VMThread t) {
		t.oomIps = ips(t, false);
		return new Thrown(oom);
	}

	static Obj str(String s) {
		Clazz string = load("java/lang/String");
		Obj o = new Obj(string, string.fieldDefaults.clone(), null);
		o.fields[string.fieldSlots.get("value")] = new Obj(load("[C"), null, s.toCharArray());
		return o;
	}

	static Obj intern(String s) {
		return interned.computeIfAbsent(s, VM::str);
	}

	static String string(Object guest) {
		Obj s = (Obj) guest;
		return new String((char[]) ((Obj) s.fields[s.cls.fieldSlots.get("value")]).array);
	}

	static Object get(Obj o, String field) {
		return o.fields[o.cls.fieldSlots.get(field)];
	}

	static void set(Obj o, String field, Object value) {
		o.fields[o.cls.fieldSlots.get(field)] = value;
	}

	/** A new guest throwable of the given class, built by its constructor with the message if any. */
	static Thrown error(VMThread t, String className, String... message) {
		Clazz c = load(className);
		init(t, c);
		Obj ex = newObject(t, c);
		if (message.length == 0) {
			invoke(t, find(c, "<init>()V"), ex);
		} else {
			invoke(t, find(c, "<init>(Ljava/lang/String;)V"), ex, intern(message[0]));
		}
		return new Thrown(ex);
	}

	static Obj nonNull(VMThread t, Object o) {
		if (o == null) {
			throw error(t, "java/lang/NullPointerException");
		}
		return (Obj) o;
	}

	// ---- frames

	static Object invoke(VMThread t, Meth m, Object... args) {
		if (m.isStatic) {
			init(t, m.owner);
		}
		Monitor monitor = null;
		if (m.isNative) {
			// Natives have no frame of their own.
			if (m.nat == null) {
				m.nat = Natives.find(m);
			}
			return m.nat.call(t, args);
		}
		if (m.isAbstract) {
			throw new AbstractMethodError(m.owner.name + '.' + m.key);
		}
		Frame f = t.push(m);
		try {
			if (m.isSync) {
				monitor = (m.isStatic ? mirror(m.owner) : (Obj) args[0]).monitor();
				monitor.enter(t);
			}
			for (int i = 0; i < args.length; i++) {
				f.locals[m.argSlots[i]] = args[i];
			}
			return Interpreter.execute(t, f);
		} finally {
			if (monitor != null) {
				monitor.exit(t);
			}
			t.frames[--t.depth] = null;
		}
	}

	/**
	 * The stack of the given thread, two ints a frame, innermost first: the method's number and
	 * the instruction's index. For a trace that fillInStackTrace asks, its own frame and those of
	 * the constructors running on that throwable are left out.
	 */
	static int[] ips(VMThread t, boolean fromFill) {
		Frame[] frames = t.frames;
		int top = Math.min(t.depth, frames.length) - 1;
		if (fromFill && top >= 0 && frames[top].m.name.equals("fillInStackTrace")) {
			Object self = frames[top].locals[0];
			while (top >= 0 && (frames[top].m.name.equals("fillInStackTrace") || frames[top].m.name.equals("<init>"))
					&& frames[top].locals[0] == self) {
				top--;
			}
		}
		List<Integer> ips = new ArrayList<>();
		for (int i = top; i >= 0; i--) {
			Frame f = frames[i];
			if (f != null) {
				ips.add(f.m.id);
				ips.add(f.pc);
			}
		}
		return ips.stream().mapToInt(Integer::intValue).toArray();
	}

	// ---- threads

	/** The alive guest threads: runWrapper marks a thread terminated a little before its host thread ends. */
	static List<VMThread> alive() {
		List<VMThread> alive = new ArrayList<>();
		synchronized (threads) {
			for (VMThread t : threads) {
				if ((Integer) get(t.thread, "terminated") == 0) {
					alive.add(t);
				}
			}
		}
		return alive;
	}

	/** Starts the given guest thread on a new host thread: 0, or -1 past the limit of alive threads, -2 without a host thread. */
	static int start(Obj thread) {
		VMThread t = new VMThread(thread);
		synchronized (threads) {
			if (alive().size() >= maxThreads) {
				return -1;
			}
			set(thread, "id", nextThreadId++);
			t.host = new Thread(null, () -> run(t), string(get(thread, "name")), STACK_SIZE);
			t.host.setDaemon((Integer) get(thread, "daemon") != 0);
			thread.host = t;
			threads.add(t);
			try {
				t.host.start();
			} catch (OutOfMemoryError e) {
				threads.remove(t);
				thread.host = null;
				set(thread, "id", -1);
				return -2;
			}
		}
		return 0;
	}

	private static void run(VMThread t) {
		try {
			t.state = VMThread.RUNNING;
			invoke(t, find(t.thread.cls, "runWrapper()V"), t.thread);
		} catch (Thrown e) {
			Natives.internalError(e.ex);
		} catch (Throwable e) {
			fatal(e);
		} finally {
			end(t);
		}
	}

	static void end(VMThread t) {
		t.state = VMThread.TERMINATED;
		synchronized (threads) {
			threads.remove(t);
		}
	}

	/** A fault that the library has no class for stops the run. */
	static void fatal(Throwable e) {
		System.err.flush();
		System.err.println("VM stand-in: fault with no guest class: " + e);
		e.printStackTrace();
		Runtime.getRuntime().halt(2);
	}

	/** Starts the VM and runs the main method of the given class; answers the exit status. */
	static int run(String mainClass, String[] args) throws InterruptedException {
		Clazz threadClass = load("java/lang/Thread");
		Obj main = new Obj(threadClass, threadClass.fieldDefaults.clone(), null);
		VMThread t = new VMThread(main);
		t.host = Thread.currentThread();
		t.state = VMThread.RUNNING;
		main.host = t;
		threads.add(t);
		set(main, "name", intern("main"));
		set(main, "priority", 5);
		set(main, "id", 0);
		for (String boot : new String[] { "java/lang/Object", "java/lang/String", "java/lang/Thread",
				"java/lang/System", "java/lang/Throwable", "java/lang/OutOfMemoryError" }) {
			init(t, load(boot));
		}
		oom = newObject(t, load("java/lang/OutOfMemoryError"));
		booted = true;
		int status = 0;
		try {
			Clazz app = load(mainClass.replace('.', '/'));
			Obj array = newArray(t, load("[Ljava/lang/String;"), args.length);
			for (int i = 0; i < args.length; i++) {
				((Object[]) array.array)[i] = intern(args[i]);
			}
			invoke(t, find(app, "main([Ljava/lang/String;)V"), array);
		} catch (Thrown e) {
			invoke(t, find(threadClass, "handleUncaughtException(Ljava/lang/Throwable;)V"), e.ex);
			status = 1;
		}
		end(t);
		// The program ends when its last thread that is not a daemon does.
		for (;;) {
			Thread next = null;
			synchronized (threads) {
				for (VMThread other : threads) {
					if (!other.host.isDaemon()) {
						next = other.host;
					}
				}
			}
			if (next == null) {
				return status;
			}
			next.join();
		}
	}
}
