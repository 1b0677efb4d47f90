/*
 * Runs guest programs on monitors, Thread state and control, uncaught-exception handlers, stack
 * traces of threads, the VM's limit on live threads and failing static initializers, and compares
 * what they print. Programs with several threads wait for each other by polling shared fields
 * under the lock with short sleeps, so the printed order does not depend on scheduling.
 */
package vm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vm.Guest.run;

import org.junit.jupiter.api.Test;

/**
 * The jobs of Thread, monitors and class initialization, run on the VM stand-in.
 */
class ThreadTest {

	@Test
	void monitorsWaitAndNotify() throws Exception {
		// Expected: wait and notify outside the monitor throw IllegalMonitorStateException;
		// wait(0, 1) and wait(0, 600000) must return rather than wait forever; nanos above 999999
		// and a negative timeout are refused. notify wakes one of three waiters, checked after a
		// 50 ms grace, and notifyAll wakes the other two.
		assertEquals("""
				wait refused
				notify refused
				T
				nanos refused
				negative refused
				woken 1
				woken 3
				""", run("""
				static final Object lock = new Object();
				static int ready, woken;
				public static void main(String[] a) throws Exception {
					try { lock.wait(); } catch (IllegalMonitorStateException e) { p("wait refused"); }
					try { lock.notify(); } catch (IllegalMonitorStateException e) { p("notify refused"); }
					synchronized (lock) {
						long t0 = System.currentTimeMillis();
						lock.wait(50);
						lock.wait(0, 1);
						lock.wait(0, 600000);
						p(b(System.currentTimeMillis() - t0 >= 50));
						try { lock.wait(1, 1000000); } catch (IllegalArgumentException e) { p("nanos refused"); }
						try { lock.wait(-1, 0); } catch (IllegalArgumentException e) { p("negative refused"); }
					}
					Thread[] ts = new Thread[3];
					for (int i = 0; i < 3; i++) {
						ts[i] = new Thread() { public void run() {
							synchronized (lock) { ready++; try { lock.wait(); } catch (InterruptedException e) { } woken++; } } };
						ts[i].start();
					}
					while (true) { synchronized (lock) { if (ready == 3) break; } Thread.sleep(5); }
					synchronized (lock) { lock.notify(); }
					while (true) { synchronized (lock) { if (woken > 0) break; } Thread.sleep(5); }
					Thread.sleep(50);
					synchronized (lock) { p("woken " + woken); lock.notifyAll(); }
					for (Thread t : ts) t.join();
					p("woken " + woken);
				}""").out());
	}

	@Test
	void threadLifecycle() throws Exception {
		// Traced: an unnamed thread is named Thread1, its priority comes from the creating thread
		// (7), its id is -1 before start and positive after, and toString shows name and priority.
		// Timed joins return while t still waits, so it stays alive until notify; State has six
		// values and valueOf rejects other names.
		assertEquals("""
				Thread1 named 7 -1 F T
				T
				T T Thread[Thread1,7] T
				second start refused
				daemon refused
				T
				F T
				T 6
				no such state
				join refused
				T
				""", run("""
				public static void main(String[] a) throws Exception {
					Thread.currentThread().setPriority(7);
					final Object lock = new Object();
					Thread t = new Thread(new Runnable() { public void run() {
						synchronized (lock) { try { lock.wait(); } catch (InterruptedException e) { } } } });
					Thread u = new Thread("named");
					p(t.getName() + " " + u.getName() + " " + t.getPriority() + " " + (int) t.getId() + " " + b(t.isAlive()) + " " + b(t.getState() == Thread.State.NEW));
					t.setDaemon(true);
					p(b(t.isDaemon()));
					t.start();
					while (t.getState() != Thread.State.WAITING) Thread.sleep(5);
					p(b(t.isAlive()) + " " + b(t.getId() > 0) + " " + t.toString() + " " + b(Thread.currentThread().getState() == Thread.State.RUNNABLE));
					try { t.start(); } catch (IllegalThreadStateException e) { p("second start refused"); }
					try { t.setDaemon(false); } catch (IllegalThreadStateException e) { p("daemon refused"); }
					t.join(20);
					t.join(0, 500000);
					p(b(t.isAlive()));
					synchronized (lock) { lock.notify(); }
					t.join();
					p(b(t.isAlive()) + " " + b(t.getState() == Thread.State.TERMINATED));
					p(b(Thread.State.valueOf("BLOCKED") == Thread.State.BLOCKED) + " " + Thread.State.values().length);
					try { Thread.State.valueOf("SLEEPING"); } catch (IllegalArgumentException e) { p("no such state"); }
					try { t.join(-1, 0); } catch (IllegalArgumentException e) { p("join refused"); }
					u.start();
					u.join();
					p(b(u.getState() == Thread.State.TERMINATED));
				}""").out());
	}

	@Test
	void threadControl() throws Exception {
		// main starts with priority 5 and id 0; priorities outside 1 to 10 are refused. holdsLock
		// gives T inside the block and F outside; interrupted clears the flag, giving TTF.
		// activeCount and enumerate count main and sleeper. Interrupting sleeper ends its sleep,
		// and a wait entered with the flag set throws at once.
		assertEquals("""
				main 5 0
				boss
				0 refused
				11 refused
				1
				T
				negative sleep refused
				TF
				TTF
				2 2 T
				sleep interrupted
				wait interrupted
				""", run("""
				public static void main(String[] a) throws Exception {
					Thread main = Thread.currentThread();
					p(main.getName() + " " + main.getPriority() + " " + (int) main.getId());
					main.setName("boss");
					p(main.getName());
					try { main.setPriority(0); } catch (IllegalArgumentException e) { p("0 refused"); }
					try { main.setPriority(11); } catch (IllegalArgumentException e) { p("11 refused"); }
					main.setPriority(10);
					main.setPriority(1);
					p("" + main.getPriority());
					long t0 = System.currentTimeMillis();
					Thread.sleep(30);
					Thread.sleep(0, 999999);
					Thread.yield();
					p(b(System.currentTimeMillis() - t0 >= 30));
					try { Thread.sleep(-1); } catch (IllegalArgumentException e) { p("negative sleep refused"); }
					Object lock = new Object();
					synchronized (lock) { System.err.print(b(Thread.holdsLock(lock))); }
					p(b(Thread.holdsLock(lock)));
					main.interrupt();
					p(b(main.isInterrupted()) + b(Thread.interrupted()) + b(Thread.interrupted()));
					Thread sleeper = new Thread() { public void run() {
						try { Thread.sleep(10000); p("slept"); } catch (InterruptedException e) { p("sleep interrupted"); } } };
					sleeper.start();
					Thread[] all = new Thread[5];
					p(Thread.activeCount() + " " + Thread.enumerate(all) + " " + b(all[0] == main || all[1] == main));
					Thread.resetPeakThreadCount();
					sleeper.interrupt();
					sleeper.join();
					main.interrupt();
					try { synchronized (lock) { lock.wait(); } } catch (InterruptedException e) { p("wait interrupted"); }
				}""").out());
	}

	@Test
	void uncaughtExceptionsGoToHandlers() throws Exception {
		String out = run("""
				public static void main(String[] a) throws Exception {
					Thread t = new Thread() { public void run() { throw new RuntimeException("own"); } };
					t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
						public void uncaughtException(Thread th, Throwable e) { p("handler " + th.getName() + " " + e.getMessage()); } });
					t.start();
					t.join();
					Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
						public void uncaughtException(Thread th, Throwable e) { p("default " + th.getName() + " " + e.getMessage()); } });
					Thread d = new Thread() { public void run() { throw new RuntimeException("dflt"); } };
					d.start();
					d.join();
					Thread.setDefaultUncaughtExceptionHandler(null);
					Thread q = new Thread("quiet") { public void run() { throw new RuntimeException("printed"); } };
					q.start();
					q.join();
				}""").out();
		// Unnamed threads are numbered in creation order, giving Thread1 and Thread2; with no
		// handler the trace goes to the output, and only its start is checked because the
		// runWrapper frame's line is not fixed. Main$5 is the fifth anonymous class, the body of
		// q.
		assertTrue(out.startsWith("""
				handler Thread1 own
				default Thread2 dflt
				Exception in thread "quiet" java.lang.RuntimeException: printed
				\tat Main$5.run(line: 13)
				\tat java.lang.Thread.runWrapper(line:"""), out);
	}

	@Test
	void stackTracesOfThreads() throws Exception {
		String out = run("""
				static final Object lock = new Object();
				static void park() throws InterruptedException { synchronized (lock) { lock.wait(0); } }
				public static void main(String[] a) throws Exception {
					Thread t = new Thread() { public void run() { try { park(); } catch (InterruptedException e) { } } };
					t.start();
					while (t.getState() != Thread.State.WAITING) Thread.sleep(5);
					StackTraceElement[] st = t.getStackTrace();
					p(st[0].toString() + " " + st[1].toString());
					java.util.Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
					p(all.size() + " " + b(all.get(t) != null) + b(all.get(Thread.currentThread()) != null) + b(new Thread().getStackTrace().length == 0));
					synchronized (lock) { lock.notify(); }
					t.join();
					Thread.dumpStack();
				}""").out();
		// t waits inside park, so its top frame is Main.park with no frame for wait itself;
		// getAllStackTraces holds main and t, and an unstarted thread has an empty trace.
		assertTrue(out.startsWith("Main.park(line: 2) Main$1.run(line: 4)\n2 TTT\njava.lang.Throwable\n\tat java.lang.Thread.dumpStack(line: "), out);
		// Only the end is checked, as the line of the dumpStack frame varies; the last frame is
		// the dumpStack call in main.
		assertTrue(out.endsWith(")\n\tat Main.main(line: 13)\n"), out);
	}

	@Test
	void startRefusedPastTheThreadLimit() throws Exception {
		// -threads 2 allows two live threads, main and t, so the third start throws
		// InternalLimitsError; interrupting t afterwards lets it end so the VM can exit.
		assertEquals("Too many alive java threads (2)\n", run("""
				public static void main(String[] a) throws Exception {
					final Object lock = new Object();
					Runnable park = new Runnable() { public void run() {
						synchronized (lock) { try { lock.wait(); } catch (InterruptedException e) { } } } };
					Thread t = new Thread(park);
					t.start();
					try { new Thread(park).start(); } catch (com.is2t.vm.support.InternalLimitsError e) { p(e.getMessage()); }
					t.interrupt();
				}""", "-threads", "2").out());
	}

	@Test
	void staticInitializerFailures() throws Exception {
		// A non-Error thrown by a static initializer arrives wrapped in
		// ExceptionInInitializerError with its cause kept, while an Error such as AssertionError
		// passes through unchanged.
		assertEquals("java.lang.ExceptionInInitializerError caused by java.lang.NumberFormatException\nerror unchanged\n", run("""
				static class Bad { static int v = Integer.parseInt("x"); }
				static class Worse { static { fail(); } static void touch() { } static void fail() { throw new AssertionError(); } }
				public static void main(String[] a) {
					try { p("" + Bad.v); } catch (ExceptionInInitializerError e) { p(e.toString() + " caused by " + e.getCause().toString()); }
					try { Worse.touch(); } catch (AssertionError e) { p("error unchanged"); }
				}""").out());
	}
}
