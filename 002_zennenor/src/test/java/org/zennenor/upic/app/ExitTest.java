package org.zennenor.upic.app;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/** File > Exit ends the program (in a VM of its own), after asking to save the changed piece. */
public class ExitTest {
	public static void main(String[] args) throws Exception {
		PieceManager pm = Program.start();
		Program.addSounds(pm, Program.sound(0, 1, 440));
		Program.chooseLater("Exit");
		Program.press(Program.window("Select an Option"), "No");
		Thread.sleep(20000);
		System.exit(3); // Exit did not end the program
	}

	@Test
	public void exitAsksToSaveThenEndsTheProgram() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ExitTest.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
