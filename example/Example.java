/**
 * Runs a few jobs of the library on the VM stand-in and prints what they give to System.err.
 */
public class Example implements Cloneable {

	public static void main(String[] args) throws Exception {
		Example e = new Example();
		// Example overrides neither equals nor toString, so both come from Object, and e.equals(e)
		// prints yes because it compares identities.
		System.err.print("object: " + e.toString() + " equals itself: " + (e.equals(e) ? "yes" : "no"));
		System.err.println();
		// The copy works because Example implements Cloneable, and it is a new object, so the line
		// prints yes.
		System.err.print("clone is another object: " + (e.clone() != e ? "yes" : "no"));
		System.err.println();
		// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; the casts print the
		// long and double results as ints, so sqrt prints 12.
		System.err.print("round(2.5) = " + (int) Math.round(2.5) + ", round(-2.5) = " + (int) Math.round(-2.5)
				+ ", max(3, 7) = " + Math.max(3, 7) + ", sqrt(144) = " + (int) Math.sqrt(144.0));
		System.err.println();
		System.err.print("a random number is in [0, 1): " + (Math.random() < 1.0 ? "yes" : "no"));
		System.err.println();
		System.err.print("free memory is positive: " + (Runtime.getRuntime().freeMemory() > 0 ? "yes" : "no"));
		System.err.println();

		Throwable t = new RuntimeException("outer", new SecurityException("inner"));
		t.addSuppressed(new RuntimeException("suppressed"));
		System.err.print("a stack trace, with its cause and a suppressed exception:");
		System.err.println();
		t.printStackTrace();
		// Element 0 is the innermost frame recorded when t was built, which is main.
		StackTraceElement top = t.getStackTrace()[0];
		System.err.print("it was made in " + top.getMethodName() + " at line " + top.getLineNumber());
		System.err.println();

		try {
			// recurse has no base case, so this call always ends in the StackOverflowError caught
			// below.
			recurse(0);
		} catch (StackOverflowError soe) {
			System.err.print("deep recursion: " + soe.getMessage());
			System.err.println();
		}

		// A one-element array lets the anonymous Runnable change the sum, because a captured local
		// can't be assigned.
		final int[] sum = { 0 };
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 1; i <= 10; i++) {
					sum[0] += i;
				}
			}
		});
		worker.start();
		// join waits for the worker to finish, and its writes to sum are visible after it returns,
		// so 55 is printed.
		worker.join();
		System.err.print(worker.getName() + " summed 1 to 10: " + sum[0]);
		System.err.println();
	}

	private static int recurse(int n) {
		return recurse(n + 1) + 1;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
