/*
 * Runs one guest program with the security manager constant set to true and with it unset,
 * checking that Thread and Runtime methods ask the installed manager only when the constant is on.
 * Refusing prints the permission name and then throws, so each check shows as an 'asked' line
 * followed by the line of its catch.
 */
package vm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static vm.Guest.run;

import org.junit.jupiter.api.Test;

/**
 * The security manager checks, run on the VM stand-in with the constant on and off.
 */
class SecurityTest {

	/**
	 * t.getStackTrace() and t.interrupt() act on the current thread outside any try, and the
	 * expected output has no 'asked' line for them, so these calls skip the check.
	 */
	private static final String PROGRAM = """
			static class Refusing extends SecurityManager {
				public void checkPermission(java.security.Permission perm) { p("asked " + perm.getName()); throw new SecurityException(); }
			}
			public static void main(String[] a) throws Exception {
				System.setSecurityManager(new Refusing());
				Thread t = Thread.currentThread();
				Thread other = new Thread("other");
				try { t.setName("renamed"); } catch (SecurityException e) { p("kept " + t.getName()); }
				try { Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread th, Throwable e) { } });
				} catch (SecurityException e) { p("kept " + b(Thread.getDefaultUncaughtExceptionHandler() == null)); }
				try { other.setPriority(1); } catch (SecurityException e) { p("refused"); }
				try { other.setDaemon(true); } catch (SecurityException e) { p("refused"); }
				try { other.setUncaughtExceptionHandler(null); } catch (SecurityException e) { p("refused"); }
				try { Thread.getAllStackTraces(); } catch (SecurityException e) { p("refused"); }
				try { other.getStackTrace(); } catch (SecurityException e) { p("refused"); }
				try { other.interrupt(); } catch (SecurityException e) { p("refused"); }
				t.getStackTrace();
				t.interrupt();
				try { Runtime.getRuntime().exit(3); } catch (SecurityException e) { p("exit refused"); }
				p("end");
			}""";

	@Test
	void checksAskTheManagerWhenTheConstantIsOn() throws Exception {
		Guest.Result r = run(PROGRAM, "-Dcom.microej.library.edc.securitymanager.enabled=true");
		assertEquals("""
				asked modifyThread
				kept main
				asked setDefaultUncaughtExceptionHandler
				kept T
				asked modifyThread
				refused
				asked modifyThread
				refused
				asked modifyThread
				refused
				asked getStackTrace
				refused
				asked getStackTrace
				refused
				asked modifyThread
				refused
				asked exitVM.3
				exit refused
				end
				""", r.out());
		// Status 0, because the exit was refused and main returned.
		assertEquals(0, r.status());
	}

	@Test
	void nothingIsAskedWhenTheConstantIsOff() throws Exception {
		// With the constant off no check runs: every call succeeds without printing, and exit(3)
		// ends the VM before 'end' is printed.
		Guest.Result r = run(PROGRAM);
		assertEquals("", r.out());
		assertEquals(3, r.status());
	}
}
