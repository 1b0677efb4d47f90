/*
 * Writes a guest class Main from the given members plus small print helpers, compiles it for Java
 * 8 against the built library instead of the JDK's classes, and runs it in a child JVM through
 * vm.Launcher. run does the compiling and hands off to start, which returns the merged output and
 * exit status once the child ends.
 */
package vm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

/**
 * Compiles a short guest program against the built library and runs it on the VM stand-in.
 */
final class Guest {
	/**
	 * Build output folder from the system property target; its classes folder is both the boot
	 * class path of the compile and the head of the guest class path.
	 */
	static final String TARGET = System.getProperty("target");

	/** What a run printed, standard error and output together, and its exit status. */
	record Result(String out, int status) {
	}

	private Guest() {
	}

	/**
	 * Runs class Main, whose members are given; its line 1 is the first line of members. Main
	 * also gets p(String) to print a line, b(boolean) and h(...), the bits of a number in hex.
	 */
	static Result run(String members, String... options) throws Exception {
		Path dir = Files.createTempDirectory("guest");
		Path source = dir.resolve("Main.java");
		// The helpers print to standard error, which start merges into the captured output.
		Files.writeString(source, "public class Main { " + members + """

				static void p(String s) { System.err.print(s); System.err.println(); }
				static String b(boolean v) { return v ? "T" : "F"; }
				static String h(long v) { return Integer.toHexString((int) (v >>> 32)) + "." + Integer.toHexString((int) v); }
				static String h(double v) { return h(Double.doubleToRawLongBits(v)); }
				static String h(float v) { return Integer.toHexString(Float.floatToRawIntBits(v)); }
				static String h(int v) { return Integer.toHexString(v); }
				}
				""");
		// With -bootclasspath, java.lang and java.util resolve to the built library, so the guest
		// compiles only against what that library provides.
		int compiled = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-source", "8", "-target", "8",
				"-Xlint:-options", "-bootclasspath", TARGET + "/classes", "-d", dir.toString(), source.toString());
		assertTrue(compiled == 0, "guest program compiles");
		return start(TARGET + "/classes" + File.pathSeparator + dir, "Main", options);
	}

	/** Starts the VM on the given guest class path and main class. */
	static Result start(String classPath, String main, String... options) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("vm.classpath"), "vm.Launcher", "-cp", classPath));
		command.addAll(List.of(options));
		command.add(main);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading to the end of the stream before waitFor keeps a child with much output from
		// stalling on a full pipe.
		String out = new String(process.getInputStream().readAllBytes());
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the VM ends");
		return new Result(out, process.exitValue());
	}
}
