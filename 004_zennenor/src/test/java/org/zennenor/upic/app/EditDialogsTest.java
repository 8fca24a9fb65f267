/*
 * Drives the Edit menu's Level... and Find... items through their input dialogs and checks the
 * piece afterwards. Each test first works on the event thread to paint a sound with
 * ScoreEditingTest.paint or to name one, and records what it needs in a one-element array. It then
 * calls answer, which queues the menu click, waits for a dialog holding a text field, types the
 * text, presses OK and waits for the dialog to close. The assertions then read the sound back by
 * its index in the piece's list.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.zennenor.upic.app.Program.app;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.zennenor.upic.model.SimpleSound;

/** The items of the Edit menu that ask for a value in a dialog. */
public class EditDialogsTest {
	/**
	 * Program.start runs before every test, and each test works in the window it leaves as
	 * Program.app.
	 */
	@Before
	public void start() throws Exception {
		Program.start();
	}

	/**
	 * The list is raw, so each use casts its elements to SimpleSound.
	 */
	private static List sounds() {
		return app.getPiece().getSounds();
	}

	/** Answers the input dialog the item of the Edit menu opens. */
	private static void answer(final String item, final String text) throws Exception {
		// The click is queued with invokeLater so that this thread is not held while the dialog
		// the click opens is showing, and can go on to find and answer it.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Program.item("Edit", item).doClick();
			}
		});
		// PanesTest.dialog polls up to 100 times, 100 ms apart, and throws AssertionError if no
		// such dialog shows.
		final java.awt.Container dialog = PanesTest.dialog(javax.swing.JTextField.class);
		Program.edt(new Runnable() {
			public void run() {
				((javax.swing.JTextField) Program.find(dialog, javax.swing.JTextField.class)).setText(text);
				PanesTest.button(dialog, "OK").doClick();
			}
		});
		// Waits at most 50 × 100 ms for the dialog to close; if it still shows after that, the
		// loop simply ends.
		for (int i = 0; i < 50 && dialog.isShowing(); i++)
			Thread.sleep(100);
		Program.settle();
	}

	/** Level... sets the level of the selected sounds (6 is f, level 4), or steps it (+1 doubles it). */
	@Test
	public void editMenuSetsAndStepsTheLevel() throws Exception {
		// A one-element array, because the anonymous Runnable can only capture final locals: it is
		// written on the event thread and read once Program.edt returns.
		final int[] at = new int[1];
		Program.edt(new Runnable() {
			public void run() {
				ScoreEditingTest.paint(9, 350);
				// The index of the first selected sound lets the later lookups find the same
				// sound, provided the list keeps its order.
				at[0] = sounds().indexOf(app.getSelection().getSelectedItems().iterator().next());
			}
		});
		int index = at[0];
		answer("Level...", "6");
		assertEquals(4.0, ((SimpleSound) sounds().get(index)).getLevel(), 1e-9);
		answer("Level...", "+1");
		assertEquals(8.0, ((SimpleSound) sounds().get(index)).getLevel(), 1e-9);
	}

	/** Level... refuses the level 0: it says so, and the sound and the remembered level stay as they were. */
	@Test
	public void editMenuRefusesALevelOutOfRange() throws Exception {
		final int[] at = new int[1];
		Program.edt(new Runnable() {
			public void run() {
				ScoreEditingTest.paint(4, 500);
				at[0] = sounds().indexOf(app.getSelection().getSelectedItems().iterator().next());
			}
		});
		int index = at[0];
		double before = ((SimpleSound) sounds().get(index)).getLevel();
		// The preference is read before the refused answer, defaulting to null when unset, so the
		// later assertEquals also holds when both reads are null.
		Object remembered = org.zennenor.util.AppContext.getInstance().getPreference("activeLevel", null);
		answer("Level...", "0");
		final boolean[] said = new boolean[1];
		Program.edt(new Runnable() {
			public void run() {
				// Any showing window holding a JOptionPane counts as the message: each one found
				// is closed with OK, and said records that one showed.
				java.awt.Window[] windows = java.awt.Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i].isShowing() && Program.find(windows[i], javax.swing.JOptionPane.class) != null) {
						said[0] = true;
						PanesTest.button(windows[i], "OK").doClick();
					}
			}
		});
		Program.settle();
		assertEquals(before, ((SimpleSound) sounds().get(index)).getLevel(), 1e-9);
		assertEquals(remembered, org.zennenor.util.AppContext.getInstance().getPreference("activeLevel", null));
		assertTrue(said[0]);
	}

	@Test
	public void findSelectsTheSoundsOfAName() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				ScoreEditingTest.paint(18, 700);
				((SimpleSound) app.getSelection().getSelectedItems().iterator().next()).setName("bell");
				// Clearing the selection makes the count checked afterwards come only from what
				// Find selects.
				app.getSelection().clearSelection();
			}
		});
		// With the partial text "bel", the test expects exactly one selected sound, the one named
		// "bell".
		answer("Find...", "bel");
		assertEquals(1, app.getSelection().getSelectionCount());
		assertEquals("bell", ((SimpleSound) app.getSelection().getSelectedItems().iterator().next()).getName());
	}
}
