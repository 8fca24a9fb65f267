/*
 * Checks that the last File menu item, Exit, ends the program: the test runs main in a child JVM,
 * which clicks the item on the event thread and reports failures through other exit codes.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** File > Exit closes the windows and ends the program (in a VM of its own). */
public class ExitTest {
	public static void main(String[] args) throws Exception {
		JMenu file = StartupTest.openMainWindow().getJMenuBar().getMenu(0);
		final AbstractButton exit = file.getItem(file.getItemCount() - 1);
		if (!"Exit".equals(exit.getText()))
			System.exit(4);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				exit.doClick();
			}
		});
		// Still running after 20 seconds means the click did not end the VM.
		Thread.sleep(20000);
		System.exit(3); // Exit did not end the program
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// Skipped when headless, since main opens the main window.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ExitTest.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
