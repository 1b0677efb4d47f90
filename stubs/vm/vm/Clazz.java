/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.tree.ClassNode;

/**
 * A guest class, an array class or (for the components of arrays) a primitive type.
 */
final class Clazz {
	static final int LOADED = 0, INITIALIZING = 1, INITIALIZED = 2;

	/** The internal name, such as java/lang/String or [I. */
	final String name;
	/** The class file, null for an array or primitive type. */
	final ClassNode node;
	Clazz sup;
	Clazz[] interfaces = {};
	/** The component type of an array class. */
	Clazz component;
	final Map<String, Meth> methods = new HashMap<>();
	/** The slot of each instance field, the inherited ones included. */
	Map<String, Integer> fieldSlots = new HashMap<>();
	Object[] fieldDefaults = {};
	final Map<String, Integer> staticSlots = new HashMap<>();
	Object[] statics;
	final Map<String, Meth> virtuals = new ConcurrentHashMap<>();
	Obj mirror;
	volatile int state;
	VMThread initThread;

	Clazz(String name, ClassNode node) {
		this.name = name;
		this.node = node;
	}
}
