/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * A guest method. Its number in the VM is its index in VM.methods; its instructions are numbered by
 * their index in the method's instruction list.
 */
final class Meth {
	final Clazz owner;
	final MethodNode node;
	final String name;
	final String key;
	final int id;
	final boolean isStatic, isNative, isAbstract, isSync;
	/** Where each argument goes in the locals, the receiver first. */
	final int[] argSlots;
	final AbstractInsnNode[] code;
	/** What each instruction resolved to. */
	final Object[] cache;
	Natives.Native nat;

	Meth(Clazz owner, MethodNode node, int id) {
		this.owner = owner;
		this.node = node;
		this.name = node.name;
		this.key = node.name + node.desc;
		this.id = id;
		this.isStatic = (node.access & Opcodes.ACC_STATIC) != 0;
		this.isNative = (node.access & Opcodes.ACC_NATIVE) != 0;
		this.isAbstract = (node.access & Opcodes.ACC_ABSTRACT) != 0;
		this.isSync = (node.access & Opcodes.ACC_SYNCHRONIZED) != 0;
		Type[] args = Type.getArgumentTypes(node.desc);
		int first = this.isStatic ? 0 : 1;
		this.argSlots = new int[args.length + first];
		for (int i = 0, slot = first; i < args.length; slot += args[i++].getSize()) {
			this.argSlots[first + i] = slot;
		}
		this.code = node.instructions.toArray();
		if (this.code.length > 0) {
			// Numbers the instructions once, before any thread reads the numbers.
			node.instructions.indexOf(this.code[0]);
		}
		this.cache = new Object[this.code.length];
	}

	int index(LabelNode label) {
		return this.node.instructions.indexOf(label);
	}

	/** The source line of the given instruction, from the line table; -1 without one. */
	int line(int pc) {
		for (int i = Math.min(pc, this.code.length - 1); i >= 0; i--) {
			if (this.code[i] instanceof LineNumberNode) {
				return ((LineNumberNode) this.code[i]).line;
			}
		}
		return -1;
	}
}
