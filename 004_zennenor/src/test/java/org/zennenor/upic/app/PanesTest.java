package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.WaveformInspector;

/** The panes and dialogs the main window opens. */
public class PanesTest {
	@BeforeClass
	public static void start() throws Exception {
		Program.start();
	}

	static Container window(Class<?> holding) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && Program.find(w, holding) != null)
				return w;
		return null;
	}

	@Test
	public void anElementOpensInItsInspectorPane() throws Exception {
		Program.edt(() -> {
			MainPanel panel = (MainPanel) Program.app.getViewContainer();
			panel.getWaveEditor().inspect(); // as a double click on the active waveform does
			assertTrue(Program.find(panel, WaveformInspector.class) != null);
			assertEquals("Sine", Program.app.getActiveWaveformPath().getLastPathComponent().toString());
		});
	}

	@Test
	public void viewInspectorListsTheViewOptions() throws Exception {
		Program.click("Tools", "View Inspector");
		Program.edt(() -> {
			JTable table = (JTable) Program.find(window(org.zennenor.util.panes.ViewInspector.class), JTable.class);
			assertTrue(table.getRowCount() > 0);
		});
	}

	@Test
	public void helpShowsItsPages() throws Exception {
		Program.click("Help", "Hints");
		Program.edt(() -> {
			JEditorPane page = (JEditorPane) Program.find(window(JEditorPane.class), JEditorPane.class);
			assertTrue(page.getText().contains("Space"));
		});
	}

	@Test
	public void toolsMenuHidesAndShowsTheKeyboard() throws Exception {
		PianoView keyboard = (PianoView) Program.find(Program.frame, PianoView.class);
		Program.click("Tools", "Keyboard");
		Program.edt(() -> assertFalse(keyboard.isVisible()));
		Program.click("Tools", "Keyboard");
		Program.edt(() -> assertTrue(keyboard.isVisible()));
		Program.click("Tools", "Messages");
		Program.edt(() -> assertNotNull(window(org.zennenor.util.gadget.ConsoleWindow.class)));
	}

	/** Waits for a showing dialog that holds a component of the given type. */
	static Container dialog(Class<?> holding) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing() && Program.find(w, holding) != null)
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	static javax.swing.JButton button(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) x).getText()))
				return (javax.swing.JButton) x;
			javax.swing.JButton b = x instanceof Container ? button((Container) x, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	public void registerRefusesAKey() throws Exception {
		javax.swing.SwingUtilities.invokeLater(() -> Program.item("Help", "Register...").doClick());
		Container register = dialog(javax.swing.JTextField.class);
		Program.edt(() -> ((javax.swing.JTextField) Program.find(register, javax.swing.JTextField.class)).setText("ABCD-1234"));
		javax.swing.SwingUtilities.invokeLater(() -> button(register, "OK").doClick());
		Container refusal = dialog(javax.swing.JOptionPane.class);
		Program.edt(() -> {
			button(refusal, "OK").doClick();
			assertTrue(register.isShowing());
			button(register, "Cancel").doClick();
		});
		assertFalse(org.zennenor.util.AppContext.isRegistered());
	}
}
