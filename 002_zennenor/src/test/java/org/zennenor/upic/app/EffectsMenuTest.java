/*
 * Tests the Effects menu on one program started for the whole class. Before each test the piece is
 * emptied, refilled with three overlapping sounds and fully selected. makePattern turns the
 * selection into a pattern and selects it in the TemplateEditor tree. Insert Pattern, Select from
 * Pattern and Replace with Pattern then act on that selected pattern.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.panes.TemplateEditor;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.selection.ObjectSelection;

/** The Effects menu (patterns, modulations, waveform from sounds) on a piece of several sounds. */
public class EffectsMenuTest {
	static PieceManager pm;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
	}

	@Before
	public void sounds() throws Exception {
		choose("Select All");
		choose("Delete");
		// The sounds span 0–1, 0.5–2 and 1–1.5 s, and the Select All that follows gives each test
		// all three selected.
		addSounds(pm, sound(0, 1, 220), sound(0.5, 2, 440), sound(1, 1.5, 880));
		choose("Select All");
	}

	Piece piece() {
		return pm.getPiece();
	}

	ObjectSelection selection() {
		return (ObjectSelection)pm.getSelection();
	}

	/** Makes a pattern of the three sounds and makes it the active one. */
	SoundTemplate makePattern() throws Exception {
		// The new template is expected at index before, the end of the list, so it is found by its
		// position.
		int before = piece().getTemplates().size();
		choose("Make Pattern");
		assertEquals(before + 1, piece().getTemplates().size());
		SoundTemplate t = (SoundTemplate)piece().getTemplates().get(before);
		selectInTree(component(frame(), TemplateEditor.class), t.getName());
		return t;
	}

	@Test
	public void makeAndUngroupPattern() throws Exception {
		makePattern();
		// Making a pattern replaces the three selected sounds with one instance.
		assertEquals(1, piece().getSounds().size());
		choose("Select All");
		choose("Ungroup Pattern");
		assertEquals(3, piece().getSounds().size());
		for (Object o : piece().getSounds())
			assertTrue(o instanceof SimpleSound);
	}

	/** Two instances of one pattern of linked (named) sounds, ungrouped at once, give sounds of different names. */
	@Test
	public void ungroupTwoInstancesOfOnePattern() throws Exception {
		// Modulating frequency first links the sounds, so the pattern holds named sounds. After
		// ungrouping two instances, every non-empty name must be unique, and at least four
		// distinct names must appear.
		choose("Modulate Frequency");
		choose("Select All");
		makePattern();
		choose("Insert Pattern");
		choose("Select All");
		choose("Ungroup Pattern");
		assertEquals(6, piece().getSounds().size());
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (Object o : piece().getSounds()) {
			String n = ((SimpleSound)o).getName();
			assertTrue(n, "".equals(n) || names.add(n));
		}
		assertTrue(names.toString(), names.size() >= 4);
	}

	@Test
	public void insertReplaceAndSelectFromPattern() throws Exception {
		makePattern();
		choose("Insert Pattern");
		// Insert Pattern adds a second instance; the plain sound added next shows that Select from
		// Pattern picks only the two instances.
		assertEquals(2, piece().getSounds().size());
		addSounds(pm, sound(3, 4, 330));
		choose("Select from Pattern");
		assertEquals(2, selection().getSelectionCount());
		for (Object o : selection().selection())
			assertFalse(o instanceof SimpleSound);

		// Only the plain sound is left selected, so Replace with Pattern turns it into a third
		// instance and leaves no SimpleSound.
		ObjectSelection sel = selection();
		for (Object o : piece().getSounds())
			sel.setSelected(o, o instanceof SimpleSound);
		choose("Replace with Pattern");
		assertEquals(3, piece().getSounds().size());
		for (Object o : piece().getSounds())
			assertFalse(o instanceof SimpleSound);
	}

	@Test
	public void makeAndRemoveModulations() throws Exception {
		// With three selected sounds each modulation makes two links; the link type is 2 for
		// frequency and 1 for amplitude.
		choose("Modulate Frequency");
		assertEquals(2, piece().getModulators().size());
		for (Object o : piece().getModulators())
			assertEquals(2, ((Link)o).getType());
		choose("Remove Frequency Modulation");
		assertEquals(0, piece().getModulators().size());
		choose("Select All");
		choose("Modulate Amplitude");
		assertEquals(2, piece().getModulators().size());
		assertEquals(1, ((Link)piece().getModulators().get(0)).getType());
		choose("Remove Amplitude Modulation");
		assertEquals(0, piece().getModulators().size());
	}

	@Test
	public void makeAsWaveform() throws Exception {
		int before = piece().getWaveforms().size();
		choose("Make As Waveform");
		assertEquals(before + 1, piece().getWaveforms().size());
	}
}
