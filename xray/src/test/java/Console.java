import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Runs code with the given standard input, and returns what it printed to standard output and error */
class Console {
	interface Code {
		void run() throws Exception;
	}
	
	/**
	 * Swaps the process-wide standard streams, so output from any thread running meanwhile also
	 * lands in the capture.
	 */
	static String run(String input, Code code) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(printed, true, "UTF-8");
		System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
		System.setOut(capture);
		// Error shares the capture, so expectations see both streams in the order they were
		// printed.
		System.setErr(capture);
		try {
			code.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString("UTF-8");
	}
	
	/** Waits for the mod's update check, which prints when it fails */
	static void awaitUpdateCheck() throws InterruptedException {
		// Joins only threads that are UpdateChecker instances; if none is alive, this returns at
		// once.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof UpdateChecker) thread.join();
		}
	}
}
