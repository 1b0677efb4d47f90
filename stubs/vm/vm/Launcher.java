/*
 * Part of the stand-in for the embedded Java VM, which is not to be had here (see VM): its start.
 */
package vm;

import java.io.File;
import java.util.Arrays;

/**
 * Starts the VM: {@code vm.Launcher [-cp PATH] [-Dname=value]... [-ea] [-threads N] MainClass [args...]}.
 * The exit status is the one given to Runtime.exit, else 0, or 1 when main ends with an uncaught
 * throwable.
 */
public final class Launcher {

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		int i = 0;
		for (; i < args.length && args[i].startsWith("-"); i++) {
			String arg = args[i];
			if (arg.equals("-cp")) {
				for (String dir : args[++i].split(File.pathSeparator)) {
					VM.classPath.add(new File(dir));
				}
			} else if (arg.startsWith("-D") && arg.contains("=")) {
				VM.constants.put(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else if (arg.equals("-ea")) {
				VM.assertions = true;
			} else if (arg.equals("-threads")) {
				VM.maxThreads = Integer.parseInt(args[++i]);
			} else {
				throw new IllegalArgumentException("unknown option " + arg);
			}
		}
		if (i == args.length) {
			System.err.println("usage: vm.Launcher [-cp PATH] [-Dname=value]... [-ea] [-threads N] MainClass [args...]");
			System.exit(2);
		}
		String mainClass = args[i];
		String[] mainArgs = Arrays.copyOfRange(args, i + 1, args.length);
		int[] status = { 0 };
		// The main guest thread gets a host stack as large as the others.
		Thread main = new Thread(null, () -> {
			try {
				status[0] = VM.run(mainClass, mainArgs);
			} catch (Throwable e) {
				VM.fatal(e);
			}
		}, "main", VM.STACK_SIZE);
		main.start();
		main.join();
		System.err.flush();
		System.exit(status[0]);
	}
}
