/*
 * Tests the Edit menu through the running program. One program is started for the whole class.
 * Before each test the piece is emptied with Select All and Delete, then refilled with three
 * sounds that differ in waveform, envelope or level. Program clicks each menu item on the event
 * dispatch thread and waits for it, so the model can be checked right after each choice.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.selection.ObjectSelection;

/** The Edit menu on a piece of several sounds. */
public class EditMenuTest {
	/**
	 * Shared by all tests because the program is started once per class, so each test begins with
	 * the state the previous one left; piece() resets it.
	 */
	static PieceManager pm;
	SimpleSound a, b, c;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
	}

	@Before
	public void piece() throws Exception {
		// Emptying first keeps each test from seeing what an earlier one added, pasted or
		// duplicated.
		choose("Select All");
		choose("Delete");
		// sound(start, end, pitch) gives a at 0–1 s and 220 Hz, b at 1–3 s and 440 Hz, and c at
		// 2–2.5 s and 880 Hz; a alone gets WhiteNoise and b alone gets the flat envelope, which
		// the select-from test relies on.
		a = sound(0, 1, 220);
		b = sound(1, 3, 440);
		c = sound(2, 2.5, 880);
		a.setWaveform(":base:WhiteNoise");
		b.setEnvelope(":base:flat");
		c.setLevel(0.25);
		addSounds(pm, a, b, c);
	}

	List sounds() {
		return pm.getPiece().getSounds();
	}

	ObjectSelection selection() {
		return (ObjectSelection)pm.getSelection();
	}

	int selected() {
		return selection().getSelectionCount();
	}

	@Test
	public void undoAndRedoADeletion() throws Exception {
		// Undo and Redo each act on the deletion of all three sounds as one step.
		choose("Select All");
		choose("Delete");
		assertEquals(0, sounds().size());
		choose("Undo");
		assertEquals(3, sounds().size());
		choose("Redo");
		assertEquals(0, sounds().size());
	}

	/** As the '-' button of the sounds tree removes a, then b, which took a's row. */
	@Test
	public void soundsRemovedOneAfterTheOtherFromTheSameRowComeBackOneUndoEach() throws Exception {
		edt(new Runnable() {
			public void run() {
				// Both removals and both undos run in one event-thread task, so no other event
				// falls between them; afterwards all three sounds must be back.
				org.zennenor.util.beans.Bean list = pm.getDocumentBean().getChild("sounds");
				list.removeValue("0");
				list.removeValue("0");
				pm.getUndoManager().undo();
				pm.getUndoManager().undo();
			}
		});
		assertEquals(3, sounds().size());
		assertTrue(sounds().contains(a) && sounds().contains(b));
	}

	@Test
	public void cutCopyPasteDuplicate() throws Exception {
		choose("Select All");
		// Counts: Copy then Paste of 3 gives 6, Cut empties the piece, pasting the 6 cut sounds
		// gives 6 again, and Duplicate of all 6 doubles them to 12.
		assertEquals(3, selected());
		choose("Copy");
		choose("Paste");
		assertEquals(6, sounds().size());
		choose("Select All");
		choose("Cut");
		assertEquals(0, sounds().size());
		choose("Paste");
		assertEquals(6, sounds().size());
		choose("Select All");
		choose("Duplicate");
		assertEquals(12, sounds().size());
	}

	/** A cut sound pasted with nothing selected comes back where it was in the view. */
	@Test
	public void cutSoundIsPastedBackAtItsTime() throws Exception {
		edt(new Runnable() {
			public void run() { selection().clearSelection(); selection().setSelected(sounds().get(1), true); } // b, at 1 s
		});
		choose("Cut");
		assertEquals(2, sounds().size());
		// Clearing the selection makes Paste run with nothing selected.
		edt(new Runnable() {
			public void run() { selection().clearSelection(); }
		});
		choose("Paste");
		assertEquals(3, sounds().size());
		double[] starts = new double[3];
		for (int i = 0; i < 3; i++)
			starts[i] = ((org.zennenor.upic.model.Sound)sounds().get(i)).getStart();
		// Sorting makes the check independent of where the pasted sound lands in the list; 0, 1
		// and 2 are the starts of a, b and c.
		java.util.Arrays.sort(starts);
		assertEquals("[0.0, 1.0, 2.0]", java.util.Arrays.toString(starts));
	}

	@Test
	public void setWaveformEnvelopeAndLevelOfTheSelection() throws Exception {
		// The rows selected in the two editors' trees are the waveform and envelope that Set
		// Waveform and Set Envelope then apply.
		selectInTree(component(frame(), WaveformEditor.class), "WhiteNoise");
		selectInTree(component(frame(), EnvelopeEditor.class), "percussive");
		choose("Select All");
		choose("Set Waveform");
		choose("Set Envelope");
		// chooseLater is needed because Set Level opens a modal dialog, which would block the
		// invokeAndWait in choose; answer waits for the Input window, types 3 and presses OK.
		chooseLater("Set Level...");
		answer("Input", "3", "OK");
		for (Object o : sounds()) {
			SimpleSound s = (SimpleSound)o;
			assertTrue(s.getWaveform(), s.getWaveform().endsWith("WhiteNoise"));
			assertTrue(s.getEnvelope(), s.getEnvelope().endsWith("percussive"));
			// A typed 3 is expected to be stored as level 0.5 on every sound.
			assertEquals(0.5, s.getLevel(), 1e-9);
		}
	}

	@Test
	public void selectFromWaveformEnvelopeLevelDuration() throws Exception {
		// Each select-from here is expected to pick one sound, a for WhiteNoise and b for flat;
		// pressing OK in the Duration and Level dialogs with their shown values is expected to
		// select all three.
		selectInTree(component(frame(), WaveformEditor.class), "WhiteNoise");
		choose("Select from Waveform");
		assertEquals(":base:WhiteNoise", ((SimpleSound)selection().selection().iterator().next()).getWaveform());
		assertEquals(1, selected());

		selectInTree(component(frame(), EnvelopeEditor.class), "flat");
		choose("Select from Envelope");
		assertEquals(":base:flat", ((SimpleSound)selection().selection().iterator().next()).getEnvelope());
		assertEquals(1, selected());

		chooseLater("Select from Duration...");
		press(window("Select from Duration..."), "OK");
		assertEquals(3, selected());

		chooseLater("Select from Level...");
		press(window("Select from Level..."), "OK");
		assertEquals(3, selected());
	}
}
