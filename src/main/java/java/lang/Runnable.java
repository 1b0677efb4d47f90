package java.lang;

/**
 * The code that a thread runs.
 */
public interface Runnable {

	/**
	 * Runs the code.
	 */
	void run();
}
