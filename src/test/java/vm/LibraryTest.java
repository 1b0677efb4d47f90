/*
 * Runs short guest programs through Guest.run and compares what they print with fixed text,
 * covering Object identity and clone, Math, Math.random, Runtime, Throwable causes and suppressed
 * throwables, stack traces, VM faults and the run of main itself. Expected text follows the guest
 * helpers: p ends each line with a newline, b prints T or F, and h prints raw bits in hex.
 * assertMath folds many expression checks into one guest run and takes the expected values from
 * the host JVM.
 */
package vm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vm.Guest.run;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The jobs of java.lang that need no second thread, run on the VM stand-in.
 */
class LibraryTest {

	@Test
	void objectIdentity() throws Exception {
		String[] out = run("""
				static class H { public int hashCode() { return 255; } }
				public static void main(String[] a) {
					Object o = new Object();
					p(o.toString());
					p(h(System.hashCode(o)));
					p(b(o.equals(o)) + b(o.equals(new Object())) + b(o.equals(null)) + b(o.hashCode() == System.hashCode(o)));
					p(new H().toString());
				}""").out().split("\n");
		// out[1] is the identity hash in hex, so Object.toString must give the class name, '@' and
		// that hash.
		assertEquals("java.lang.Object@" + out[1], out[0]);
		assertEquals("TFFT", out[2]);
		// H's hashCode of 255 shows as ff, so toString goes through the overridden hashCode and
		// not the identity one.
		assertEquals("Main$H@ff", out[3]);
	}

	@Test
	void cloneCopiesCloneablesAndArraysOnly() throws Exception {
		// Expected lines: a Cloneable copy is a new object with its field copied, an array clone
		// is independent of its source and keeps its length, a String[] clone keeps its runtime
		// type, and a class without Cloneable gets CloneNotSupportedException.
		assertEquals("T7\n1,5,2\nTx\nrefused\n", run("""
				static class C implements Cloneable { int v = 7; public Object clone() throws CloneNotSupportedException { return super.clone(); } }
				static class N { public Object clone() throws CloneNotSupportedException { return super.clone(); } }
				public static void main(String[] a) throws Exception {
					C c = new C();
					C d = (C) c.clone();
					p(b(d != c) + d.v);
					int[] i = { 1, 2 };
					int[] j = i.clone();
					j[0] = 5;
					p(i[0] + "," + j[0] + "," + j.length);
					Object[] s = new String[] { "x" }.clone();
					p(b(s instanceof String[]) + (String) s[0]);
					try {
						new N().clone();
						p("cloned");
					} catch (CloneNotSupportedException e) {
						p("refused");
					}
				}""").out());
	}

	/** Runs each guest expression and compares the bits it prints with the host's value. */
	private static void assertMath(Object... pairs) throws Exception {
		StringBuilder body = new StringBuilder("public static void main(String[] a) {\n");
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append("p(\"").append(pairs[i]).append(" = \" + h(").append(pairs[i]).append("));\n");
			Object v = pairs[i + 1];
			// The boxed type of the expected value must match the static type of the guest
			// expression, because that type picks the h overload; Math.round(2.5) is a long, so
			// its pair gives 3L, and 2.5 has bits 4004000000000000, written 40040000.0.
			String bits = v instanceof Double d ? hex(Double.doubleToRawLongBits(d))
					: v instanceof Float f ? Integer.toHexString(Float.floatToRawIntBits(f))
							: v instanceof Long l ? hex(l) : Integer.toHexString((Integer) v);
			expected.add(pairs[i] + " = " + bits);
		}
		assertEquals(String.join("\n", expected) + "\n", run(body + "}").out());
	}

	private static String hex(long v) {
		return Integer.toHexString((int) (v >>> 32)) + "." + Integer.toHexString((int) v);
	}

	@Test
	void mathOnDoublesAndFloats() throws Exception {
		// Raw bits are compared, so the sign of zero counts and Math.max(-0.0, 0.0) must give
		// +0.0, while NaN results must carry the same bits as Double.NaN; the last pair pins
		// toDegrees to the rounding of 1.0 / PI * 180.0.
		assertMath("Math.abs(-2.5)", 2.5, "Math.abs(-0.0)", 0.0, "Math.abs(-1.5f)", 1.5f,
				"Math.abs(Double.NEGATIVE_INFINITY)", Double.POSITIVE_INFINITY,
				"Math.max(-0.0, 0.0)", 0.0, "Math.max(0.0, -0.0)", 0.0, "Math.min(-0.0, 0.0)", -0.0,
				"Math.min(0.0, -0.0)", -0.0, "Math.max(-0.0f, 0.0f)", 0.0f, "Math.min(0.0f, -0.0f)", -0.0f,
				"Math.max(Double.NaN, 1.0)", Double.NaN, "Math.min(1.0, Double.NaN)", Double.NaN,
				"Math.max(1.0f, Float.NaN)", Float.NaN, "Math.min(Double.NEGATIVE_INFINITY, 1.0)", Double.NEGATIVE_INFINITY,
				"Math.max(2.0f, 3.0f)", 3.0f, "Math.signum(-3.5)", -1.0, "Math.signum(2.0f)", 1.0f,
				"Math.signum(Double.NaN)", Double.NaN, "Math.getExponent(1.0)", 0, "Math.getExponent(-2.0)", 1,
				"Math.getExponent(0.0)", -1023, "Math.getExponent(Double.NaN)", 1024, "Math.getExponent(-4.0f)", 2,
				"Math.getExponent(0.0f)", -127, "Math.copySign(3.0, -0.0)", -3.0, "Math.copySign(2.0f, -1.0f)", -2.0f,
				"Math.scalb(1.5, 4)", 24.0, "Math.scalb(1.5f, -2)", 0.375f, "Math.nextAfter(1.0, 2.0)", Math.nextAfter(1.0, 2.0),
				"Math.nextAfter(1.0f, 0.0)", Math.nextAfter(1.0f, 0.0), "Math.nextUp(1.0)", Math.nextUp(1.0),
				"Math.nextUp(-0.0f)", Float.MIN_VALUE, "Math.ulp(1.0)", Math.ulp(1.0), "Math.ulp(1.0f)", Math.ulp(1.0f),
				"Math.toDegrees(Math.PI)", 180.0, "Math.toRadians(180.0)", Math.PI, "Math.toDegrees(1.0)", 1.0 / Math.PI * 180.0);
	}

	@Test
	void mathRounding() throws Exception {
		// Halves round up, so -2.5 gives -2 and -0.5 gives 0; NaN gives 0 and out-of-range values
		// saturate. 4503599627370497.0 is 2^52 + 1, where floor(x + 0.5) would round the sum to
		// 2^52 + 2; 8388609.0f is the same case for float at 2^23 + 1. rint rounds halves to even,
		// and ceil(-0.5) must be -0.0.
		assertMath("Math.round(2.5)", 3L, "Math.round(-2.5)", -2L, "Math.round(-2.6)", -3L, "Math.round(0.5)", 1L,
				"Math.round(-0.5)", 0L, "Math.round(Double.NaN)", 0L, "Math.round(1e20)", Long.MAX_VALUE,
				"Math.round(4503599627370497.0)", 4503599627370497L, "Math.round(-9007199254740994.0)", -9007199254740994L,
				"Math.round(Double.NEGATIVE_INFINITY)", Long.MIN_VALUE, "Math.round(2.5f)", 3, "Math.round(-1.5f)", -1,
				"Math.round(Float.NaN)", 0, "Math.round(3e10f)", Integer.MAX_VALUE, "Math.round(-3e10f)", Integer.MIN_VALUE,
				"Math.round(8388609.0f)", 8388609, "Math.rint(2.5)", 2.0, "Math.rint(-3.5)", -4.0,
				"Math.ceil(-0.5)", -0.0, "Math.ceil(1.2)", 2.0, "Math.floor(-0.5)", -1.0);
	}

	@Test
	void mathFunctions() throws Exception {
		// Expected values come from StrictMath on the host, so each guest result must equal it bit
		// for bit; exact cases such as cbrt(27.0) use literals.
		assertMath("Math.sqrt(2.0)", StrictMath.sqrt(2.0), "Math.cbrt(27.0)", 3.0, "Math.pow(2.0, 0.5)", StrictMath.pow(2.0, 0.5),
				"Math.exp(1.0)", StrictMath.exp(1.0), "Math.expm1(1e-10)", StrictMath.expm1(1e-10),
				"Math.log(10.0)", StrictMath.log(10.0), "Math.log10(1000.0)", 3.0, "Math.log1p(1e-10)", StrictMath.log1p(1e-10),
				"Math.sin(1.0)", StrictMath.sin(1.0), "Math.cos(1.0)", StrictMath.cos(1.0), "Math.tan(1.0)", StrictMath.tan(1.0),
				"Math.asin(0.5)", StrictMath.asin(0.5), "Math.acos(0.5)", StrictMath.acos(0.5), "Math.atan(1.0)", StrictMath.atan(1.0),
				"Math.atan2(1.0, 2.0)", StrictMath.atan2(1.0, 2.0), "Math.sinh(1.0)", StrictMath.sinh(1.0),
				"Math.cosh(1.0)", StrictMath.cosh(1.0), "Math.tanh(0.5)", StrictMath.tanh(0.5), "Math.hypot(3.0, 4.0)", 5.0,
				"Math.IEEEremainder(10.0, 3.0)", 1.0);
	}

	@Test
	void mathOnIntsAndLongs() throws Exception {
		// The most negative int or long has no positive counterpart, so its abs stays at
		// MIN_VALUE.
		assertMath("Math.abs(-5)", 5, "Math.abs(Integer.MIN_VALUE)", Integer.MIN_VALUE, "Math.abs(-5L)", 5L,
				"Math.abs(Long.MIN_VALUE)", Long.MIN_VALUE, "Math.max(3, 7)", 7, "Math.min(3, 7)", 3,
				"Math.max(-1L, 2L)", 2L, "Math.min(-1L, 2L)", -1L);
	}

	@Test
	void randomIsInUnitInterval() throws Exception {
		// Counts how many of 1000 draws fall in [0, 1) and whether any differs from the draw made
		// before the loop; all 1000 must be in range.
		assertEquals("1000 T\n", run("""
				public static void main(String[] a) {
					int in = 0;
					boolean varies = false;
					double last = Math.random();
					for (int i = 0; i < 1000; i++) {
						double d = Math.random();
						in += d >= 0.0 && d < 1.0 ? 1 : 0;
						varies |= d != last;
					}
					p(in + " " + b(varies));
				}""").out());
	}

	@Test
	void runtimeMemoryAndExit() throws Exception {
		// No 'after exit' line and status 3 mean exit ends the VM at once; getRuntime must return
		// the same object each time, and free <= total <= max memory must hold.
		Guest.Result r = run("""
				public static void main(String[] a) {
					Runtime r = Runtime.getRuntime();
					p(b(r == Runtime.getRuntime()) + b(r.freeMemory() > 0) + b(r.freeMemory() <= r.totalMemory()) + b(r.totalMemory() <= r.maxMemory()));
					r.gc();
					r.exit(3);
					p("after exit");
				}""");
		assertEquals("TTTT\n", r.out());
		assertEquals(3, r.status());
	}

	@Test
	void throwableMessagesAndCauses() throws Exception {
		// Expected: a Throwable without message prints only its class name, and one made from a
		// cause takes the cause's toString as message. initCause refuses the throwable itself, and
		// initCause(null) here leaves the cause unset, so initCause(cause) still succeeds; after
		// that, or when the constructor gave a cause, initCause throws IllegalStateException.
		assertEquals("""
				java.lang.Throwable T
				java.lang.RuntimeException: root|T|java.lang.RuntimeException: root
				java.lang.SecurityException: denied|T|T
				self refused
				T
				second refused
				constructor cause kept
				""", run("""
				public static void main(String[] a) {
					RuntimeException cause = new RuntimeException("root");
					p(new Throwable().toString() + " " + b(new Throwable().getMessage() == null));
					Throwable wrapped = new SecurityException(cause);
					p(wrapped.getMessage() + "|" + b(wrapped.getCause() == cause) + "|" + wrapped.getLocalizedMessage());
					Throwable both = new SecurityException("denied", cause);
					p(both.toString() + "|" + b(both.getCause() == cause) + "|" + b(new RuntimeException((Throwable) null).getMessage() == null));
					Throwable t = new Exception("e");
					try {
						t.initCause(t);
					} catch (IllegalArgumentException e) {
						p("self refused");
					}
					t.initCause(null);
					t.initCause(cause);
					p(b(t.getCause() == cause));
					try {
						t.initCause(new Exception());
					} catch (IllegalStateException e) {
						p("second refused");
					}
					try {
						both.initCause(null);
					} catch (IllegalStateException e) {
						p("constructor cause kept");
					}
				}""").out());
	}

	@Test
	void suppressedExceptions() throws Exception {
		// getSuppressed must return a copy, since writing null into it leaves s1 in place.
		// Refusals carry error-code messages, 11 for itself and 12 for null, and the final 0 means
		// this OutOfMemoryError records no suppressed throwables.
		assertEquals("""
				0
				2 TT
				com.is2t.vm.support.err.EDCErrorMessages:11
				com.is2t.vm.support.err.EDCErrorMessages:12
				0
				""", run("""
				public static void main(String[] a) {
					Exception e = new Exception("main");
					p(e.getSuppressed().length + "");
					Exception s1 = new RuntimeException("a");
					e.addSuppressed(s1);
					e.addSuppressed(new RuntimeException("b"));
					e.getSuppressed()[0] = null;
					p(e.getSuppressed().length + " " + b(e.getSuppressed()[0] == s1) + b(e.getSuppressed()[1] != null));
					try {
						e.addSuppressed(e);
					} catch (IllegalArgumentException x) {
						p(x.getMessage());
					}
					try {
						e.addSuppressed(null);
					} catch (NullPointerException x) {
						p(x.getMessage());
					}
					OutOfMemoryError oom = new OutOfMemoryError("none kept");
					oom.addSuppressed(s1);
					p(oom.getSuppressed().length + "");
				}""").out());
	}

	@Test
	void stackTracesPrintCausesAndSuppressed() throws Exception {
		// Each frame prints as a tab, 'at', class.method and '(line: n)' with no file name;
		// suppressed throwables come one tab deeper, after the frames and before 'Caused by'. The
		// trace of make holds only make and main.
		assertEquals("""
				make main 2
				java.lang.RuntimeException: outer
				\tat Main.main(line: 6)
				\tSuppressed: java.lang.Exception: sup
				\t\tat Main.main(line: 7)
				Caused by: java.lang.SecurityException: cause
				\tat Main.main(line: 6)
				java.lang.RuntimeException: top
				\tat Main.make(line: 1)
				\tat Main.main(line: 3)
				""", run("""
				static Throwable make() { return new RuntimeException("top"); }
				public static void main(String[] a) {
					Throwable t = make();
					StackTraceElement[] st = t.getStackTrace();
					p(st[0].getMethodName() + " " + st[1].getMethodName() + " " + st.length);
					Throwable outer = new RuntimeException("outer", new SecurityException("cause"));
					outer.addSuppressed(new Exception("sup"));
					outer.printStackTrace();
					final StringBuilder sb = new StringBuilder();
					t.printStackTrace(new java.io.PrintStream(new java.io.OutputStream() {
						public void write(int c) { sb.append((char) c); } }));
					System.err.print(sb.toString());
				}""").out());
	}

	@Test
	void stackTraceElements() throws Exception {
		// x and y both come from the top frame of here, so they are equal with equal hashes, while
		// the frame taken in main differs; the file name is null, so toString carries none.
		assertEquals("Main here 1 T\nMain.here(line: 1)\nTTF\n", run("""
				static StackTraceElement here() { return new Throwable().getStackTrace()[0]; }
				public static void main(String[] a) {
					StackTraceElement x = here(), y = here();
					p(x.getClassName() + " " + x.getMethodName() + " " + x.getLineNumber() + " " + b(x.getFileName() == null));
					p(x.toString());
					p(b(x.equals(y)) + b(x.hashCode() == y.hashCode()) + b(x.equals(new Throwable().getStackTrace()[0])));
				}""").out());
	}

	@Test
	void stackOverflowMessageIsAnErrorCode() throws Exception {
		// A numeric message becomes an error-code message while other text is kept, and the
		// overflow raised by the VM carries code 1.
		assertEquals("com.is2t.vm.support.err.EDCErrorMessages:42\ndeep\nT com.is2t.vm.support.err.EDCErrorMessages:1\n", run("""
				static int depth;
				static void down() { depth++; down(); }
				public static void main(String[] a) {
					p(new StackOverflowError("42").getMessage());
					p(new StackOverflowError("deep").getMessage());
					try {
						down();
					} catch (StackOverflowError e) {
						p(b(depth > 1000) + " " + e.getMessage());
					}
				}""", "-ea").out());
	}

	@Test
	void vmFaultsRaiseLibraryErrors() throws Exception {
		// A call on null raises NullPointerException, and an array too big to allocate raises
		// OutOfMemoryError with no message, whose top frame is main at the allocating line.
		assertEquals("npe\njava.lang.OutOfMemoryError main 5\njava.lang.OutOfMemoryError\n\tat Main.main(line: 5)\n", run("""
				public static void main(String[] a) {
					Object o = a.length == 0 ? null : a;
					try { o.hashCode(); } catch (NullPointerException e) { p("npe"); }
					try {
						int[] big = new int[Integer.MAX_VALUE];
					} catch (OutOfMemoryError e) {
						p(e.toString() + " " + e.getStackTrace()[0].getMethodName() + " " + e.getStackTrace()[0].getLineNumber());
						e.printStackTrace();
					}
				}""").out());
	}

	@Test
	void startRunsMainAndReportsItsUncaughtThrowable() throws Exception {
		Guest.Result r = run("""
				public static void main(String[] a) {
					p("started");
					throw new IllegalStateException();
				}""");
		// An uncaught throwable in main is printed under an 'Exception in thread' header and ends
		// the VM with status 1.
		assertEquals("started\nException in thread \"main\" java.lang.IllegalStateException\n\tat Main.main(line: 3)\n", r.out());
		assertEquals(1, r.status());
		// Runs the Example class from the target example folder with the library classes first; it
		// must end with status 0, its last line being a sum printed by a second thread.
		Guest.Result example = Guest.start(Guest.TARGET + "/classes" + File.pathSeparator + Guest.TARGET + "/example", "Example", "-ea");
		assertEquals(0, example.status());
		assertTrue(example.out().endsWith("Thread1 summed 1 to 10: 55\n"), example.out());
	}
}
