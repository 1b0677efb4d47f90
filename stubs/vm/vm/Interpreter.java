/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM).
 */
package vm;

import static org.objectweb.asm.Opcodes.*;

import java.lang.reflect.Array;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Runs the instructions of a guest method. Each value takes one entry of the operand stack and
 * of the locals, a long or a double too: ints (and booleans, bytes, chars, shorts) as Integer,
 * then Long, Float, Double, and Obj or null for references.
 */
final class Interpreter {
	private static final String[] NEWARRAY_TYPES = { null, null, null, null, "[Z", "[C", "[F", "[D", "[B", "[S", "[I",
			"[J" };

	private Interpreter() {
	}

	static Object execute(VMThread t, Frame f) {
		Meth m = f.m;
		AbstractInsnNode[] code = m.code;
		Object[] cache = m.cache;
		Object[] loc = f.locals;
		Object[] s = f.stack;
		int sp = 0;
		int pc = 0;
		for (;;) {
			// In this stub only Thrown, the guest throwable, is matched against the method's
			// handler table. A host exception raised by an instruction here leaves execute as a
			// host exception, and the method's own catch blocks never see it. Examples are the
			// ArithmeticException of IDIV or LDIV by zero, the ArrayIndexOutOfBoundsException of
			// an array access and the ClassCastException of CHECKCAST. A JVM instead raises these
			// as guest exceptions that those catch blocks can take.
			try {
				for (;;) {
					AbstractInsnNode in = code[pc];
					int op = in.getOpcode();
					f.pc = pc++;
					switch (op) {
					case -1: // labels and line numbers
					case NOP:
						break;
					case ACONST_NULL:
						s[sp++] = null;
						break;
					case ICONST_M1: case ICONST_0: case ICONST_1: case ICONST_2: case ICONST_3: case ICONST_4: case ICONST_5:
						s[sp++] = op - ICONST_0;
						break;
					case LCONST_0: case LCONST_1:
						s[sp++] = (long) (op - LCONST_0);
						break;
					case FCONST_0: case FCONST_1: case FCONST_2:
						s[sp++] = (float) (op - FCONST_0);
						break;
					case DCONST_0: case DCONST_1:
						s[sp++] = (double) (op - DCONST_0);
						break;
					case BIPUSH: case SIPUSH:
						s[sp++] = ((IntInsnNode) in).operand;
						break;
					case LDC: {
						Object cst = ((LdcInsnNode) in).cst;
						s[sp++] = cst instanceof String ? VM.intern((String) cst)
								: cst instanceof Type ? VM.mirror(VM.load(((Type) cst).getInternalName())) : cst;
						break;
					}
					case ILOAD: case LLOAD: case FLOAD: case DLOAD: case ALOAD:
						s[sp++] = loc[((VarInsnNode) in).var];
						break;
					case ISTORE: case LSTORE: case FSTORE: case DSTORE: case ASTORE:
						loc[((VarInsnNode) in).var] = s[--sp];
						break;
					case IINC: {
						IincInsnNode inc = (IincInsnNode) in;
						loc[inc.var] = (Integer) loc[inc.var] + inc.incr;
						break;
					}
					case IALOAD: case LALOAD: case FALOAD: case DALOAD: case AALOAD: case BALOAD: case CALOAD: case SALOAD: {
						int i = (Integer) s[--sp];
						Object a = VM.nonNull(t, s[sp - 1]).array;
						Object v = Array.get(a, i);
						s[sp - 1] = v instanceof Character ? (Integer) (int) (Character) v
								: v instanceof Byte ? (Integer) (int) (Byte) v : v instanceof Short ? (Integer) (int) (Short) v : v;
						break;
					}
					case IASTORE: case LASTORE: case FASTORE: case DASTORE: case AASTORE: {
						Object v = s[--sp];
						int i = (Integer) s[--sp];
						Array.set(VM.nonNull(t, s[--sp]).array, i, v);
						break;
					}
					case BASTORE: case CASTORE: case SASTORE: {
						int v = (Integer) s[--sp];
						int i = (Integer) s[--sp];
						Object a = VM.nonNull(t, s[--sp]).array;
						if (op == BASTORE) {
							((byte[]) a)[i] = (byte) v;
						} else if (op == CASTORE) {
							((char[]) a)[i] = (char) v;
						} else {
							((short[]) a)[i] = (short) v;
						}
						break;
					}
					case POP:
						sp--;
						break;
					case POP2:
						sp -= entries(s, sp, 2);
						break;
					case DUP: case DUP_X1: case DUP_X2:
						sp = dup(s, sp, 1, op - DUP);
						break;
					case DUP2: case DUP2_X1: case DUP2_X2:
						sp = dup(s, sp, 2, op - DUP2);
						break;
					case SWAP: {
						Object v = s[sp - 1];
						s[sp - 1] = s[sp - 2];
						s[sp - 2] = v;
						break;
					}
					case INEG: case LNEG: case FNEG: case DNEG:
					case I2L: case I2F: case I2D: case L2I: case L2F: case L2D: case F2I: case F2L: case F2D:
					case D2I: case D2L: case D2F: case I2B: case I2C: case I2S:
						s[sp - 1] = unary(op, s[sp - 1]);
						break;
					case IFEQ: case IFNE: case IFLT: case IFGE: case IFGT: case IFLE:
						if (test(op - IFEQ, (Integer) s[--sp])) {
							pc = m.index(((JumpInsnNode) in).label);
						}
						break;
					case IF_ICMPEQ: case IF_ICMPNE: case IF_ICMPLT: case IF_ICMPGE: case IF_ICMPGT: case IF_ICMPLE: {
						int b = (Integer) s[--sp];
						if (test(op - IF_ICMPEQ, Integer.compare((Integer) s[--sp], b))) {
							pc = m.index(((JumpInsnNode) in).label);
						}
						break;
					}
					case IF_ACMPEQ: case IF_ACMPNE: {
						sp -= 2;
						if ((s[sp] == s[sp + 1]) == (op == IF_ACMPEQ)) {
							pc = m.index(((JumpInsnNode) in).label);
						}
						break;
					}
					case IFNULL: case IFNONNULL:
						if ((s[--sp] == null) == (op == IFNULL)) {
							pc = m.index(((JumpInsnNode) in).label);
						}
						break;
					case GOTO:
						pc = m.index(((JumpInsnNode) in).label);
						break;
					case TABLESWITCH: {
						TableSwitchInsnNode ts = (TableSwitchInsnNode) in;
						int v = (Integer) s[--sp];
						pc = m.index(v >= ts.min && v <= ts.max ? ts.labels.get(v - ts.min) : ts.dflt);
						break;
					}
					case LOOKUPSWITCH: {
						LookupSwitchInsnNode ls = (LookupSwitchInsnNode) in;
						int i = ls.keys.indexOf(s[--sp]);
						pc = m.index(i >= 0 ? ls.labels.get(i) : ls.dflt);
						break;
					}
					case IRETURN: case LRETURN: case FRETURN: case DRETURN: case ARETURN:
						return s[sp - 1];
					case RETURN:
						return null;
					case GETSTATIC: case PUTSTATIC: {
						Ref r = (Ref) cache[f.pc];
						if (r == null) {
							cache[f.pc] = r = staticField((FieldInsnNode) in);
						}
						VM.init(t, r.c);
						if (op == GETSTATIC) {
							s[sp++] = r.c.statics[r.slot];
						} else {
							r.c.statics[r.slot] = s[--sp];
						}
						break;
					}
					case GETFIELD: case PUTFIELD: {
						Integer slot = (Integer) cache[f.pc];
						if (slot == null) {
							FieldInsnNode fi = (FieldInsnNode) in;
							cache[f.pc] = slot = VM.load(fi.owner).fieldSlots.get(fi.name);
						}
						if (op == GETFIELD) {
							s[sp - 1] = VM.nonNull(t, s[sp - 1]).fields[slot];
						} else {
							Object v = s[--sp];
							VM.nonNull(t, s[--sp]).fields[slot] = v;
						}
						break;
					}
					case INVOKEVIRTUAL: case INVOKESPECIAL: case INVOKESTATIC: case INVOKEINTERFACE: {
						Ref r = (Ref) cache[f.pc];
						if (r == null) {
							cache[f.pc] = r = method((MethodInsnNode) in);
						}
						Object[] args = new Object[r.nargs];
						sp -= r.nargs;
						System.arraycopy(s, sp, args, 0, r.nargs);
						Meth target = r.m;
						if (op != INVOKESTATIC) {
							Obj receiver = VM.nonNull(t, args[0]);
							if (target == null) {
								target = VM.findVirtual(receiver.cls, r.key);
							}
						}
						Object v = VM.invoke(t, target, args);
						if (r.value) {
							s[sp++] = v;
						}
						break;
					}
					case NEW: {
						Clazz c = type(cache, f.pc, ((TypeInsnNode) in).desc);
						VM.init(t, c);
						s[sp++] = VM.newObject(t, c);
						break;
					}
					case NEWARRAY:
						s[sp - 1] = VM.newArray(t, type(cache, f.pc, NEWARRAY_TYPES[((IntInsnNode) in).operand]), (Integer) s[sp - 1]);
						break;
					case ANEWARRAY: {
						String desc = ((TypeInsnNode) in).desc;
						s[sp - 1] = VM.newArray(t, type(cache, f.pc, desc.charAt(0) == '[' ? '[' + desc : "[L" + desc + ';'),
								(Integer) s[sp - 1]);
						break;
					}
					case MULTIANEWARRAY: {
						MultiANewArrayInsnNode mi = (MultiANewArrayInsnNode) in;
						int[] dims = new int[mi.dims];
						for (int i = mi.dims; --i >= 0;) {
							dims[i] = (Integer) s[--sp];
						}
						s[sp++] = multiArray(t, VM.load(mi.desc), dims, 0);
						break;
					}
					case ARRAYLENGTH:
						s[sp - 1] = Array.getLength(VM.nonNull(t, s[sp - 1]).array);
						break;
					case ATHROW:
						throw new Thrown(VM.nonNull(t, s[sp - 1]));
					case CHECKCAST: {
						Obj o = (Obj) s[sp - 1];
						Clazz c = type(cache, f.pc, ((TypeInsnNode) in).desc);
						if (o != null && !VM.isAssignable(o.cls, c)) {
							throw new ClassCastException(o.cls.name + " to " + c.name);
						}
						break;
					}
					case INSTANCEOF: {
						Obj o = (Obj) s[sp - 1];
						s[sp - 1] = o != null && VM.isAssignable(o.cls, type(cache, f.pc, ((TypeInsnNode) in).desc)) ? 1 : 0;
						break;
					}
					case MONITORENTER:
						VM.nonNull(t, s[--sp]).monitor().enter(t);
						break;
					case MONITOREXIT:
						VM.nonNull(t, s[--sp]).monitor().exit(t);
						break;
					default:
						if (op >= IADD && op <= DCMPG) {
							sp--;
							s[sp - 1] = binary(op, s[sp - 1], s[sp]);
							break;
						}
						// Opcodes that reach this point, INVOKEDYNAMIC among them, end the run
						// with a host VerifyError in this stub, while a JVM executes
						// INVOKEDYNAMIC.
						throw new VerifyError("opcode " + op + " in " + m.owner.name + '.' + m.key);
					}
				}
			} catch (Thrown e) {
				int handler = handler(m, f.pc, e.ex);
				if (handler < 0) {
					throw e;
				}
				sp = 0;
				s[sp++] = e.ex;
				pc = handler;
			}
		}
	}

	/** The index of the handler that catches the throwable at the given instruction, -1 for none. */
	private static int handler(Meth m, int pc, Obj ex) {
		for (TryCatchBlockNode h : m.node.tryCatchBlocks) {
			if (m.index(h.start) <= pc && pc < m.index(h.end)
					&& (h.type == null || VM.isAssignable(ex.cls, VM.load(h.type)))) {
				return m.index(h.handler);
			}
		}
		return -1;
	}

	private static Clazz type(Object[] cache, int pc, String name) {
		Clazz c = (Clazz) cache[pc];
		if (c == null) {
			cache[pc] = c = VM.load(name);
		}
		return c;
	}

	private static Ref staticField(FieldInsnNode fi) {
		for (Clazz c = VM.load(fi.owner); c != null; c = c.sup) {
			for (Clazz k : owners(c)) {
				Integer slot = k.staticSlots.get(fi.name);
				if (slot != null) {
					return new Ref(k, slot, null, null, 0, false);
				}
			}
		}
		throw new NoSuchFieldError(fi.owner + '.' + fi.name);
	}

	/** The class itself, then its interfaces: where a static field of it may be declared. */
	private static Clazz[] owners(Clazz c) {
		Clazz[] owners = new Clazz[c.interfaces.length + 1];
		owners[0] = c;
		System.arraycopy(c.interfaces, 0, owners, 1, c.interfaces.length);
		return owners;
	}

	private static Ref method(MethodInsnNode mi) {
		int op = mi.getOpcode();
		String key = mi.name + mi.desc;
		return new Ref(null, 0, op == INVOKESTATIC || op == INVOKESPECIAL ? VM.find(VM.load(mi.owner), key) : null, key,
				Type.getArgumentTypes(mi.desc).length + (op == INVOKESTATIC ? 0 : 1), Type.getReturnType(mi.desc) != Type.VOID_TYPE);
	}

	private static Obj multiArray(VMThread t, Clazz c, int[] dims, int d) {
		Obj a = VM.newArray(t, c, dims[d]);
		if (d + 1 < dims.length) {
			Object[] elements = (Object[]) a.array;
			for (int i = 0; i < elements.length; i++) {
				elements[i] = multiArray(t, c.component, dims, d + 1);
			}
		}
		return a;
	}

	/** The number of stack entries that hold the top words, a long or a double being two words. */
	private static int entries(Object[] s, int sp, int words) {
		int n = 0;
		while (words > 0) {
			Object v = s[sp - 1 - n++];
			words -= v instanceof Long || v instanceof Double ? 2 : 1;
		}
		return n;
	}

	/** The DUP instructions: copies the top words and puts the copy below the next under words. */
	private static int dup(Object[] s, int sp, int words, int under) {
		int n = entries(s, sp, words);
		int k = entries(s, sp - n, under);
		System.arraycopy(s, sp - n - k, s, sp - k, n + k);
		System.arraycopy(s, sp, s, sp - n - k, n);
		return sp + n;
	}

	/** IFEQ to IFLE, applied to a value or to the sign of a comparison. */
	private static boolean test(int kind, int v) {
		switch (kind) {
		case 0:
			return v == 0;
		case 1:
			return v != 0;
		case 2:
			return v < 0;
		case 3:
			return v >= 0;
		case 4:
			return v > 0;
		default:
			return v <= 0;
		}
	}

	private static Object unary(int op, Object v) {
		switch (op) {
		case INEG:
			return -(Integer) v;
		case LNEG:
			return -(Long) v;
		case FNEG:
			return -(Float) v;
		case DNEG:
			return -(Double) v;
		case I2L:
			return (long) (Integer) v;
		case I2F:
			return (float) (Integer) v;
		case I2D:
			return (double) (Integer) v;
		case L2I:
			return (int) (long) (Long) v;
		case L2F:
			return (float) (Long) v;
		case L2D:
			return (double) (Long) v;
		case F2I:
			return (int) (float) (Float) v;
		case F2L:
			return (long) (float) (Float) v;
		case F2D:
			return (double) (Float) v;
		case D2I:
			return (int) (double) (Double) v;
		case D2L:
			return (long) (double) (Double) v;
		case D2F:
			return (float) (double) (Double) v;
		case I2B:
			return (int) (byte) (int) (Integer) v;
		case I2C:
			return (int) (char) (int) (Integer) v;
		default:
			return (int) (short) (int) (Integer) v;
		}
	}

	private static Object binary(int op, Object a, Object b) {
		switch (op) {
		case IADD:
			return (Integer) a + (Integer) b;
		case LADD:
			return (Long) a + (Long) b;
		case FADD:
			return (Float) a + (Float) b;
		case DADD:
			return (Double) a + (Double) b;
		case ISUB:
			return (Integer) a - (Integer) b;
		case LSUB:
			return (Long) a - (Long) b;
		case FSUB:
			return (Float) a - (Float) b;
		case DSUB:
			return (Double) a - (Double) b;
		case IMUL:
			return (Integer) a * (Integer) b;
		case LMUL:
			return (Long) a * (Long) b;
		case FMUL:
			return (Float) a * (Float) b;
		case DMUL:
			return (Double) a * (Double) b;
		case IDIV:
			return (Integer) a / (Integer) b;
		case LDIV:
			return (Long) a / (Long) b;
		case FDIV:
			return (Float) a / (Float) b;
		case DDIV:
			return (Double) a / (Double) b;
		case IREM:
			return (Integer) a % (Integer) b;
		case LREM:
			return (Long) a % (Long) b;
		case FREM:
			return (Float) a % (Float) b;
		case DREM:
			return (Double) a % (Double) b;
		case ISHL:
			return (Integer) a << (Integer) b;
		case LSHL:
			return (Long) a << (Integer) b;
		case ISHR:
			return (Integer) a >> (Integer) b;
		case LSHR:
			return (Long) a >> (Integer) b;
		case IUSHR:
			return (Integer) a >>> (Integer) b;
		case LUSHR:
			return (Long) a >>> (Integer) b;
		case IAND:
			return (Integer) a & (Integer) b;
		case LAND:
			return (Long) a & (Long) b;
		case IOR:
			return (Integer) a | (Integer) b;
		case LOR:
			return (Long) a | (Long) b;
		case IXOR:
			return (Integer) a ^ (Integer) b;
		case LXOR:
			return (Long) a ^ (Long) b;
		case LCMP:
			return Long.compare((Long) a, (Long) b);
		case FCMPL: case FCMPG: {
			float x = (Float) a, y = (Float) b;
			return x > y ? 1 : x == y ? 0 : x < y ? -1 : op == FCMPG ? 1 : -1;
		}
		default: {
			double x = (Double) a, y = (Double) b;
			return x > y ? 1 : x == y ? 0 : x < y ? -1 : op == DCMPG ? 1 : -1;
		}
		}
	}
}
