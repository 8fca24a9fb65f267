/*
 * Drives the running program's View menu, by menu item names, against a piece of three sounds. It
 * checks hiding and showing sounds, zooming, stacking order, the visualization toggles, the time
 * and pitch scale editors, and the background picture. The program is started once for the class,
 * and its manager is kept in a static field that every test shares. Before each test the piece is
 * emptied, refilled with three sounds and reset with Show All, so no test depends on what an
 * earlier one hid or selected. Selection and Swing components are only touched inside runnables
 * handed to edt.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.app.view.PitchScale;
import org.zennenor.upic.app.panes.ScaleEditor;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.VisualizationAction;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.DocumentSelectionView;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.View;

/** The View menu on a piece of several sounds. */
public class ViewMenuTest {
	/**
	 * Static so that one started program serves every test in the class.
	 */
	static PieceManager pm;
	SimpleSound a, b, c;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
	}

	@Before
	public void piece() throws Exception {
		// Empties whatever the previous test left in the shared piece.
		choose("Select All");
		choose("Delete");
		// The three sounds get distinct first-point pitches (220, 440, 880), which selectOnly
		// later matches.
		a = sound(0, 1, 220);
		b = sound(1, 3, 440);
		c = sound(2, 2.5, 880);
		addSounds(pm, a, b, c);
		// Clears any hiding filter left by an earlier test.
		choose("View", "Show All");
	}

	View view() {
		return pm.getActiveView();
	}

	/** Selects only the piece's sound with the given pitch. */
	Object selectOnly(final double pitch) throws Exception {
		// A one-element array lets the anonymous Runnable hand its match back, since a captured
		// local must be final.
		final Object[] found = new Object[1];
		edt(new Runnable() {
			public void run() {
				ObjectSelection sel = (ObjectSelection)pm.getSelection();
				for (Object o : pm.getPiece().getSounds()) {
					// Every sound's selection is set, so earlier selections are cleared. The exact
					// double comparison holds because the pitches are whole numbers given exactly.
					// With no match the method returns null; with several matches the last one
					// wins.
					sel.setSelected(o, ((SimpleSound)o).getPoint(0).getF() == pitch);
					if (((SimpleSound)o).getPoint(0).getF() == pitch) found[0] = o;
				}
			}
		});
		return found[0];
	}

	@Test
	public void hideSelectedHideNotSelectedShowAll() throws Exception {
		Object s = selectOnly(440);
		choose("Hide Selection");
		MainVisualization vis = (MainVisualization)view().getVisualization();
		// The filter holds the hidden sounds, so it should hold just the one selected sound.
		assertTrue(vis.filter().contains(s));
		assertEquals(1, vis.filter().size());
		choose("View", "Show All");
		// Show All may leave the filter either null or empty.
		assertTrue(vis.filter() == null || vis.filter().isEmpty());
		selectOnly(440);
		choose("Hide not Selected");
		// Hiding what is not selected hides the other two of the three sounds: 3 − 1 = 2.
		assertEquals(2, vis.filter().size());
		assertFalse(vis.filter().contains(s));
	}

	@Test
	public void zoomOnSelectionAndOverview() throws Exception {
		choose("View", "Overview");
		// Copied so that later changes to the view's own transform cannot alter the reference
		// value.
		AffineTransform whole = new AffineTransform(view().getViewTransform());
		selectOnly(880);
		choose("Zoom on Selection");
		// A larger x scale means the view zoomed in on the selected sound.
		assertTrue(view().getViewTransform().getScaleX() > whole.getScaleX());
		choose("View", "Overview");
		assertEquals(whole, view().getViewTransform());
	}

	@Test
	public void sendToBackAndMoveToFront() throws Exception {
		Object s = selectOnly(880);
		choose("Send to Back");
		// Sound list order is stacking order, so with three sounds index 0 is the back and index 2
		// is the front.
		assertSame(s, pm.getPiece().getSounds().get(0));
		choose("Move to Front");
		assertSame(s, pm.getPiece().getSounds().get(2));
	}

	@Test
	public void visualizationTogglesTurnTheirSettingOnAndOff() throws Exception {
		String[][] toggles = { { "Show Tags" }, { "Show Levels" }, { "Show Modulation Links" },
				{ "Show Modulation Amplitude" }, { "Show Envelopes" }, { "Show Pitch with Color" },
				{ "Show Lead Sound Attributes" }, { "Time Scale", "Show" }, { "Time Scale", "Show Tempo Lines" },
				{ "Pitch Scale", "Show Score Lines" }, { "Pitch Scale", "Show Scale" } };
		for (String[] path : toggles) {
			VisualizationAction action = (VisualizationAction)item(path).getAction();
			boolean was = action.isSet(view().getVisualization());
			choose(path);
			// The message is the item's name, so a failure names the toggle. Each toggle is chosen
			// twice, so the visualization ends as it started.
			assertEquals(path[path.length - 1], !was, action.isSet(view().getVisualization()));
			choose(path);
			assertEquals(was, action.isSet(view().getVisualization()));
		}
		// Show Tooltips is not read as a VisualizationAction; it is checked through the stored
		// preference instead.
		boolean tips = item("Show Tooltips").isSelected();
		choose("Show Tooltips");
		assertEquals(!tips, org.zennenor.util.Context.get().getPref("showTooltips", null));
	}

	@Test
	public void scaleEditorsAddScalesOfferedInTheMenus() throws Exception {
		// Each pair is a menu name and the piece property that holds that menu's scales.
		String[][] menus = { { "Time Scale", "timeScales" }, { "Pitch Scale", "pitchScales" } };
		for (String[] m : menus) {
			choose(m[0], "Other...");
			final Window w = window("Other...");
			press(w, "+");
			ScaleEditor.ScalesArray scales = (ScaleEditor.ScalesArray)pm.getPiece().getProp(m[1]);
			// The scale added by "+" is read from the end of the list.
			String name = scales.getScale(scales.getScales().size() - 1).getName();
			// a plain colour, as a saved piece holds it (not the look and feel's)
			assertEquals(java.awt.Color.class, scales.getScale(scales.getScales().size() - 1).getColor().getClass());
			assertNotNull(pm.getScale(name, m[1]));
			choose(m[0], name);
			assertTrue(item(m[0], name).isSelected());
			// Each editor window is disposed on the EDT before the next menu is tried.
			edt(new Runnable() {
				public void run() { w.dispose(); }
			});
		}
	}

	@Test
	public void newPitchScaleWithAnUnreadableReferenceTakesTheShown440() throws Exception {
		choose("Pitch Scale", "Other...");
		final Window w = window("Other...");
		final JFormattedTextField ref = component(w, JFormattedTextField.class);
		final JList list = component(w, JList.class);
		edt(new Runnable() {
			// The first press adds a scale built from the readable 432.
			public void run() { ref.setText("432"); }
		});
		press(w, "+");
		edt(new Runnable() {
			// With the list selection cleared and unparsable text in the field, the next scale
			// must come out at 440.
			public void run() { list.clearSelection(); ref.setText("none"); }
		});
		press(w, "+");
		ScaleEditor.ScalesArray scales = (ScaleEditor.ScalesArray)pm.getPiece().getProp("pitchScales");
		assertEquals(440, ((PitchScale)scales.getScale(scales.getScales().size() - 1)).getReference(), 0);
		edt(new Runnable() {
			public void run() { w.dispose(); }
		});
	}

	@Test
	public void selectionViewIsMadeBeforeThereIsASelection() throws Exception {
		edt(new Runnable() {
			public void run() {
				SimpleDocumentManager m = new SimpleDocumentManager();
				try {
					// A view built on a fresh manager that has no selection must have a null
					// model. The finally block disposes the manager even when the assertion fails.
					assertNull(new DocumentSelectionView(m).getModel());
				} finally {
					m.dispose();
				}
			}
		});
	}

	@Test
	public void setBackgroundShowsAPicture() throws Exception {
		File png = new File(home, "back.png");
		// An 8×8 picture is written into home for the file chooser to pick.
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		chooseLater("Set Background...");
		chooseFile(png);
		// The canonical path is compared, so the visualization must hold the resolved path of the
		// chosen file.
		assertEquals(png.getCanonicalPath(), ((PieceVisualization)view().getVisualization()).getBackgroundImage());
	}
}
