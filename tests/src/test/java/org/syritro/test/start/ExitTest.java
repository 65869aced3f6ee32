package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;

/**
 * Job 035/9: File > Exit on the last window stops the framework and ends the process. Exit calls System.exit, so a
 * second JVM (this class's main) starts the program and clicks Exit.
 */
public class ExitTest {

	@Test
	public void exitEndsTheProgram() throws Exception {
		NativeSparksee.assume();
		File log = File.createTempFile("exit", ".log");
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ExitTest.class.getName()).redirectErrorStream(true)
				.redirectOutput(log).start();
		assertTrue("the program ended", process.waitFor(180, TimeUnit.SECONDS));
		String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertEquals(output, 0, process.exitValue());
		assertTrue(output, output.contains("OSGi Environment stopping."));
	}

	/** The second JVM: start, then File > Exit; exit code 3 if the program is still running a minute later. */
	public static void main(String[] args) throws Exception {
		Ui.clickLater(Program.focusedFrame(), "File", "Exit");
		Thread.sleep(60000);
		System.exit(3);
	}
}
