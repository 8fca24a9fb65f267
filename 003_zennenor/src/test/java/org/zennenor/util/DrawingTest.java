/*
 * Drives the main window as a user would, through the Program helper: choosing tools, clicking and
 * dragging on the score view, clicking menu items and running actions. It then checks the piece's
 * sounds, the selection, undo and redo, the view's transform and which panes show. Each test
 * starts after Program.newPiece() has emptied the window's piece, and @After empties it again.
 * Settings that outlive a piece, such as intersect mode, snapping, scales and the inspector pane,
 * are put back by the tests that change them. Positions are fractions of the view's size, and
 * Swing work runs through Program.onEventThread.
 */
package org.zennenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.awt.geom.AffineTransform;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.MainPanel;
import org.zennenor.upic.app.actions.EnvelopeAction;
import org.zennenor.upic.app.actions.ModulateAction;
import org.zennenor.upic.app.actions.RemoveModulationAction;
import org.zennenor.upic.app.actions.SelectWaveformAction;
import org.zennenor.upic.app.actions.WaveformAction;
import org.zennenor.upic.app.actions.ZoomOnSelectionAction;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.RectangleSelect;

/**
 * Draws and edits a piece in the main window, with the tools and the actions of its menus.
 */
public class DrawingTest {
	private LevelConverter window;
	/**
	 * The score view's size in pixels, read after the new piece; drawSound and the drags multiply
	 * fractions of the view by these.
	 */
	private int w, h;

	@Before
	public void newPiece() throws Exception {
		// Every test in this class is skipped on a headless JVM.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		window = Program.window();
		// The window gets an empty piece, so each test starts with no sounds.
		Program.newPiece();
		w = Program.view().getWidth();
		h = Program.view().getHeight();
	}

	@After
	public void emptyPiece() throws Exception {
		// window is null when the assumption failed, and then there is nothing to reset.
		if (window != null) {
			Program.newPiece();
		}
	}

	private List sounds() {
		// Looked up through window.getPiece() on each call, so it follows whatever piece the
		// window holds at that moment.
		return window.getPiece().getSounds();
	}

	private SimpleSound sound(int i) {
		// Throws ClassCastException when the item at i is not a SimpleSound, such as a pattern
		// instance.
		return (SimpleSound) sounds().get(i);
	}

	/** Draws a sound with the Draw tool: a click per point, a double click at the end. */
	private void drawSound(double x0, double y0, double x1, double y1) throws Exception {
		Program.tool("Draw");
		// For an 800 by 600 view, drawSound(0.1, 0.3, 0.5, 0.25) clicks at (80, 180), (240, 150)
		// and (400, 150), then double-clicks at (400, 150).
		Program.click((int) (x0 * w), (int) (y0 * h), 1);
		// The middle point sits halfway across in time but already at the end height.
		Program.click((int) ((x0 + x1) / 2 * w), (int) (y1 * h), 1);
		Program.click((int) (x1 * w), (int) (y1 * h), 1);
		// The tests expect three points afterwards, so this double click ends the sound without
		// adding a fourth.
		Program.click((int) (x1 * w), (int) (y1 * h), 2);
	}

	@Test
	public void drawToolAddsSoundPointByPoint() throws Exception {
		drawSound(0.1, 0.3, 0.5, 0.25);
		assertEquals(1, sounds().size());
		SimpleSound s = sound(0);
		assertEquals(3, s.getPointCount());
		// The points are kept in time order.
		assertTrue(s.getPoint(0).getT() < s.getPoint(1).getT() && s.getPoint(1).getT() < s.getPoint(2).getT());
		// higher on the score is a higher pitch
		assertTrue(s.getPoint(2).getF() > s.getPoint(0).getF());
		// A new sound takes the waveform and envelope currently chosen in the window.
		assertEquals(window.getWaveform(), s.getWaveform());
		assertEquals(window.getEnvelope(), s.getEnvelope());
	}

	@Test
	public void paintToolAddsSoundInOneStroke() throws Exception {
		Program.tool("Paint");
		// Four x,y positions stepping 10 pixels right and 5 up from the centre of the view.
		Program.drag(new int[] { w / 2, h / 2, w / 2 + 10, h / 2 - 5, w / 2 + 20, h / 2 - 10, w / 2 + 30, h / 2 - 15 });
		assertEquals(1, sounds().size());
		assertTrue(sound(0).getPointCount() >= 3);
		// The sound just painted is left selected.
		assertTrue(window.getSelection().isSelected(sound(0)));
	}

	@Test
	public void editToolSelectsInsertsAndMovesPoints() throws Exception {
		// A level sound at 30% of the height from 10% to 50% of the width; its middle point lies
		// at 30% across.
		drawSound(0.1, 0.3, 0.5, 0.3);
		Program.click(w / 2, h / 2, 1);
		window.getSelection().clearSelection();
		Program.tool("Edit");
		// a click on the sound selects it, a second click on its line inserts a point
		int x = (int) (0.2 * w), y = (int) (0.3 * h);
		Program.click(x, y, 1);
		assertTrue(window.getSelection().isSelected(sound(0)));
		Program.click(x, y, 1);
		// The inserted point is checked as index 1, between the first point and the former middle
		// one.
		assertEquals(4, sound(0).getPointCount());
		// a press on a point and a drag moves the point
		double t = sound(0).getPoint(1).getT(), f = sound(0).getPoint(1).getF();
		// A purely vertical drag 30 pixels up: time stays, pitch rises.
		Program.drag(new int[] { x, y, x, y - 10, x, y - 30 });
		assertEquals(t, sound(0).getPoint(1).getT(), 1e-9);
		assertTrue(sound(0).getPoint(1).getF() > f);
		// a point dragged onto its neighbour is removed
		Program.drag(new int[] { x, y - 30, x - 10, y - 30, 0, y - 30 });
		assertEquals(3, sound(0).getPointCount());
		// Each edit is one undo step. Undoing the removal gives 4 points back, the next undo
		// restores the pitch, and the third removes the inserted point.
		window.getUndoManager().undo();
		assertEquals(4, sound(0).getPointCount());
		// undo, as the Undo action does behind its integrity check
		window.getUndoManager().undo();
		assertEquals(f, sound(0).getPoint(1).getF(), 1e-9);
		window.getUndoManager().undo();
		assertEquals(3, sound(0).getPointCount());
	}

	@Test
	public void editToolSelectsTheSoundsInARectangle() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		window.getSelection().clearSelection();
		Program.tool("Edit");
		// The rectangle from (0.05, 0.2) to (0.4, 0.4) of the view holds the first sound, 0.1 to
		// 0.3 across at 0.3 high. It misses the second, 0.5 to 0.7 across at 0.6.
		Program.drag(new int[] { (int) (0.05 * w), (int) (0.2 * h), (int) (0.1 * w), (int) (0.3 * h), (int) (0.4 * w), (int) (0.4 * h) });
		assertTrue(window.getSelection().isSelected(sound(0)));
		assertFalse(window.getSelection().isSelected(sound(1)));
	}

	@Test
	public void editToolOutsideIntersectModeSelectsOnlyWholeSounds() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		window.getSelection().clearSelection();
		Program.tool("Edit");
		State interactor = Program.view().getInteractor();
		// finally turns intersect mode back on, so later tests find the tools as they were made.
		try {
			intersectTest(interactor, false);
			// From (0.05, 0.2) to (0.6, 0.7): the first sound lies wholly inside, but the second
			// only up to 0.6 of its 0.5 to 0.7 span, so only the first is selected.
			Program.drag(new int[] { (int) (0.05 * w), (int) (0.2 * h), (int) (0.06 * w), (int) (0.2 * h), (int) (0.6 * w), (int) (0.7 * h) });
			assertTrue(window.getSelection().isSelected(sound(0)));
			assertFalse(window.getSelection().isSelected(sound(1)));
		} finally {
			intersectTest(interactor, true);
		}
	}

	/** Sets the mode of each rectangle select under s; the tools make theirs in intersect mode. */
	private static void intersectTest(State s, boolean on) {
		// Walks the whole tree of interaction states depth-first; a state may be a RectangleSelect
		// and also hold sub-states.
		if (s instanceof RectangleSelect)
			((RectangleSelect) s).setIntersectTest(on);
		for (Object k : s.getStates())
			intersectTest((State) k, on);
	}

	@Test
	public void dragSelectionMovesSelectedSounds() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		double start0 = sound(0).getStart(), start1 = sound(1).getStart();
		// Drawing leaves the last drawn sound selected, so only that sound is moved.
		assertTrue(window.getSelection().isSelected(sound(1)));
		Program.tool("DragSelection");
		// A 50-pixel drag to the right from the centre moves the selection later in time.
		Program.drag(new int[] { w / 2, h / 2, w / 2 + 10, h / 2, w / 2 + 50, h / 2 });
		assertTrue(sound(1).getStart() > start1);
		assertEquals(start0, sound(0).getStart(), 1e-9);
		// Undo and redo each move it back or forth as one step.
		window.getUndoManager().undo();
		assertEquals(start1, sound(1).getStart(), 1e-9);
		window.getUndoManager().redo();
		assertTrue(sound(1).getStart() > start1);
	}

	@Test
	public void zoomAndPanChangeTheView() throws Exception {
		// Cloned so the saved copy cannot change if the view later updates the same object.
		AffineTransform t0 = (AffineTransform) Program.view().getTransform().clone();
		Program.tool("Zoom");
		// A drag to the right with the Zoom tool enlarges the horizontal scale.
		Program.drag(new int[] { w / 2, h / 2, w / 2 + 5, h / 2, w / 2 + 50, h / 2 });
		AffineTransform t1 = (AffineTransform) Program.view().getTransform().clone();
		assertTrue(t1.getScaleX() > t0.getScaleX());
		Program.tool("Pan");
		// The same drag with Pan keeps the scale and shifts the view right, raising the x
		// translation.
		Program.drag(new int[] { w / 2, h / 2, w / 2 + 5, h / 2, w / 2 + 50, h / 2 });
		assertEquals(t1.getScaleX(), Program.view().getTransform().getScaleX(), 1e-9);
		assertTrue(Program.view().getTransform().getTranslateX() > t1.getTranslateX());
	}

	/** On graphics that carry a scale (a high-resolution screen, a printer) a pushed transform keeps the unit size begin gave. */
	@Test
	public void pushedTransformMeasuresUnitsAsBeginOnScaledGraphics() throws Exception {
		java.awt.Graphics2D g = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();
		// A device scale of 2, as on a high-resolution screen.
		g.scale(2, 2);
		org.zennenor.util.view.RenderContext c = new org.zennenor.util.view.RenderContext(Program.view());
		c.begin(g);
		float begun = c.toPixels(1, 1);
		// pushTransform returns a token that restoreTransform takes to go back; the inner push
		// below is undone at once, the outer one at the end.
		Object outer = c.pushTransform(new AffineTransform());
		assertEquals(begun, c.toPixels(1, 1), 0.01);
		c.restoreTransform(c.pushTransform(new AffineTransform()));
		assertEquals(begun, c.toPixels(1, 1), 0.01);
		c.restoreTransform(outer);
	}

	@Test
	public void waveformAndEnvelopeOfSelectionAndSelectByWaveform() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		// The document of the piece's first library, whose waveforms and envelopes the paths below
		// point into.
		final Piece base = (Piece) window.getPiece().getLibrary(0).getDocument();
		Program.onEventThread(new Runnable() {
			public void run() {
				// Tree paths run from the piece through the library to the element: index 1 of its
				// waveforms, index 2 of its envelopes.
				window.setSelectedWaveformPath(new TreePath(new Object[] { window.getPiece(), base, base.getWaveforms().get(1) }));
				window.setSelectedEnvelopePath(new TreePath(new Object[] { window.getPiece(), base, base.getEnvelopes().get(2) }));
				// These act on the selection, which holds the second sound left selected by
				// drawing.
				new WaveformAction(window).actionPerformed(null);
				new EnvelopeAction(window).actionPerformed(null);
				// With the selection empty, SelectWaveformAction selects the sounds that use the
				// chosen waveform, here only the second sound.
				window.getSelection().clearSelection();
				new SelectWaveformAction(window).actionPerformed(null);
			}
		});
		assertEquals("base:WhiteNoise", sound(1).getWaveform());
		assertEquals("base:percussive", sound(1).getEnvelope());
		assertEquals("base:Sine", sound(0).getWaveform());
		assertEquals(1, window.getSelection().getSelectedCount());
		assertTrue(window.getSelection().isSelected(sound(1)));
	}

	@Test
	public void modulateAndRemoveModulation() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		Program.onEventThread(new Runnable() {
			public void run() {
				// Both sounds are selected, then one modulation link is made between them.
				window.getSelection().setSelected(sound(0), true);
				window.getSelection().setSelected(sound(1), true);
				new ModulateAction(window, 1).actionPerformed(null);
			}
		});
		assertEquals(1, window.getPiece().getModulatorCount());
		Program.onEventThread(new Runnable() {
			public void run() {
				// Removing it brings the link count back to zero.
				new RemoveModulationAction(window, 1).actionPerformed(null);
			}
		});
		assertEquals(0, window.getPiece().getModulatorCount());
	}

	@Test
	public void zoomOnSelectionShowsTheSelectedSounds() throws Exception {
		// Drawing leaves this sound selected, so the action zooms onto it.
		drawSound(0.6, 0.3, 0.8, 0.3);
		double before = Program.view().getTransform().getScaleX();
		Program.onEventThread(new Runnable() {
			public void run() {
				new ZoomOnSelectionAction(window).actionPerformed(null);
			}
		});
		assertTrue(Program.view().getTransform().getScaleX() > before);
	}

	@Test
	public void toolsMenuHidesAndShowsThePanes() throws Exception {
		// The fifth menu of the frame's menu bar, at index 4.
		JMenu tools = ((javax.swing.JFrame) window.getFrame()).getJMenuBar().getMenu(4);
		String[] names = { "Toolbars", "Envelopes", "Waveforms", "Keyboard", "Tag Manager" };
		Class[] panes = { org.zennenor.util.gadget.ToolBar.class, org.zennenor.upic.app.panes.EnvelopeEditor.class,
				org.zennenor.upic.app.panes.WaveformEditor.class, PianoView.class, org.zennenor.util.panes.TagPanel.class };
		for (int n = 0; n < names.length; n++) {
			final java.awt.Component pane = StartupTest.find(Program.panel(), panes[n]);
			// For Toolbars the toggle is the item just after the entry of that name; for the
			// others it is the named item itself.
			final JMenuItem item = item(tools, names[n], n == 0 ? 1 : 0);
			assertTrue(names[n], pane.isShowing());
			// Each click goes through the event thread; one hides the pane, the next shows it
			// again.
			click(item);
			assertFalse(names[n], pane.isShowing());
			click(item);
			assertTrue(names[n], pane.isShowing());
		}
		// the toolbars shown at start
		assertTrue(StartupTest.find(Program.panel().getToolbar(), org.zennenor.upic.app.panes.ParamsToolbar.class).isShowing());
		assertTrue(StartupTest.find(Program.panel().getToolbar(), org.zennenor.upic.app.panes.TimeToolbar.class).isShowing());
		// the overview is a tab beside the piece
		click(item(tools, "Overview", 0));
		assertTrue(StartupTest.find(Program.panel(), org.zennenor.upic.app.panes.PieceOverview.class).isShowing());
		click(item(tools, "Overview", 0));
		assertTrue(Program.view().isShowing());
	}

	/** The item of the menu named so; the toggle of a toolbar comes after the toolbars menu. */
	private static JMenuItem item(JMenu menu, String name, int after) {
		// JMenu.getItem returns null for separators, hence the check. The first item whose text
		// matches wins, and null comes back when none does.
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) != null && name.equals(menu.getItem(i).getText())) {
				return menu.getItem(i + after);
			}
		}
		return null;
	}

	private static void click(final JMenuItem item) throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				// doClick fires the item as a user click would, on the event thread.
				item.doClick();
			}
		});
	}

	@Test
	public void pitchScaleEditorAddsScaleShownAndSnappedTo() throws Exception {
		final org.zennenor.upic.app.panes.PitchScaleEditor[] editor = new org.zennenor.upic.app.panes.PitchScaleEditor[1];
		Program.onEventThread(new Runnable() {
			public void run() {
				editor[0] = new org.zennenor.upic.app.panes.PitchScaleEditor(window);
				// The text field found first is the scale's name; posting its action event enters
				// the name as Enter would.
				javax.swing.JTextField name = (javax.swing.JTextField) StartupTest.find(editor[0].getContentPane(), javax.swing.JTextField.class);
				name.setText("fifths");
				name.postActionEvent();
				((javax.swing.JTextArea) StartupTest.find(editor[0].getContentPane(), javax.swing.JTextArea.class)).setText("A:1,E:1.5");
				press(editor[0].getContentPane(), "Apply");
				editor[0].dispose();
			}
		});
		org.zennenor.upic.app.view.PitchScale scale = (org.zennenor.upic.app.view.PitchScale) window.lookup("fifths", "pitchScales");
		assertEquals("A:1,E:1.5", scale.getDefinition());
		// With the reference at 440, E at 1.5 is 660 Hz, the scale pitch nearest 650, so snap
		// returns it.
		assertEquals(660, scale.snap(650), 1e-3);
		org.zennenor.upic.app.view.ContextProviderVisualization v = (org.zennenor.upic.app.view.ContextProviderVisualization) Program.view().getVisualization();
		// Applying the scale makes the score grid show it; the grid is then put back to A440
		// standard so later tests snap to that scale.
		assertEquals("fifths", v.getScoreGrid().getPitchScaleName());
		v.getScoreGrid().setPitchScaleName("A440 standard");
	}

	@Test
	public void newPitchScaleWithAnUnreadableReferenceTakesTheShown440() throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				org.zennenor.upic.app.panes.PitchScaleEditor editor = new org.zennenor.upic.app.panes.PitchScaleEditor(window);
				javax.swing.JTextField name = (javax.swing.JTextField) StartupTest.find(editor.getContentPane(), javax.swing.JTextField.class);
				javax.swing.JFormattedTextField reference = (javax.swing.JFormattedTextField) StartupTest.find(editor.getContentPane(), javax.swing.JFormattedTextField.class);
				javax.swing.JTextArea definition = (javax.swing.JTextArea) StartupTest.find(editor.getContentPane(), javax.swing.JTextArea.class);
				name.setText("low");
				name.postActionEvent();
				definition.setText("A:1");
				// The first scale gets 432 as its reference.
				reference.setText("432");
				press(editor.getContentPane(), "Apply");
				// a new name empties the editor, which shows 440
				name.setText("unread");
				name.postActionEvent();
				definition.setText("A:1");
				// A reference that is not a number; the new scale keeps the 440 the emptied editor
				// showed.
				reference.setText("none");
				press(editor.getContentPane(), "Apply");
				editor.dispose();
			}
		});
		float reference = ((org.zennenor.upic.app.view.PitchScale) window.lookup("unread", "pitchScales")).getReference();
		((org.zennenor.upic.app.view.ContextProviderVisualization) Program.view().getVisualization()).getScoreGrid().setPitchScaleName("A440 standard");
		assertEquals(440, reference, 0);
	}

	@Test
	public void timeScaleEditorAddsScaleShown() throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				org.zennenor.upic.app.panes.TimeScaleEditor editor = new org.zennenor.upic.app.panes.TimeScaleEditor(window);
				javax.swing.JTextField name = (javax.swing.JTextField) StartupTest.find(editor.getContentPane(), javax.swing.JTextField.class);
				name.setText("beats");
				name.postActionEvent();
				javax.swing.JFormattedTextField tempo = (javax.swing.JFormattedTextField) StartupTest.find(editor.getContentPane(), javax.swing.JFormattedTextField.class);
				// Tempo 90 applied first, then 120 below; reading 120 back proves the second Apply
				// took effect.
				tempo.setText("90");
				press(editor.getContentPane(), "Apply");
				// a second change is applied too
				tempo.setText("120");
				press(editor.getContentPane(), "Apply");
				editor.dispose();
			}
		});
		assertEquals(120, ((org.zennenor.upic.app.view.TimeScale) window.lookup("beats", "timeScales")).getBeatsPerMinute(), 1e-6);
		org.zennenor.upic.app.view.ContextProviderVisualization v = (org.zennenor.upic.app.view.ContextProviderVisualization) Program.view().getVisualization();
		assertEquals("beats", v.getScoreGrid().getTimeScaleName());
		// Put back to seconds for later tests.
		v.getScoreGrid().setTimeScaleName("seconds");
	}

	private static void press(java.awt.Container c, String text) {
		// Walks every nested container and clicks every button with that text, not just the first;
		// a matching button is not searched inside.
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) c.getComponent(i)).getText())) {
				((javax.swing.JButton) c.getComponent(i)).doClick();
			} else if (c.getComponent(i) instanceof java.awt.Container) {
				press((java.awt.Container) c.getComponent(i), text);
			}
		}
	}

	private void select(final int[] indices) throws Exception {
		// Runs on the event thread; the indices refer to the sound list as it is when the task
		// runs.
		Program.onEventThread(new Runnable() {
			public void run() {
				window.getSelection().clearSelection();
				for (int i = 0; i < indices.length; i++) {
					window.getSelection().setSelected(sounds().get(indices[i]), true);
				}
			}
		});
	}

	private void perform(final javax.swing.Action action) throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				// The event names the window as its source.
				action.actionPerformed(new java.awt.event.ActionEvent(window, 0, ""));
			}
		});
	}

	@Test
	public void patternsAreMadeInsertedSelectedAndUngrouped() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.4, 0.6, 0.6, 0.6);
		select(new int[] { 0, 1 });
		// Making a pattern of the two selected sounds adds one template and replaces them with a
		// single instance.
		perform(new org.zennenor.upic.app.actions.MakePatternAction(window));
		assertEquals(1, window.getPiece().getTemplates().size());
		assertEquals(1, sounds().size());
		assertTrue(sounds().get(0) instanceof org.zennenor.upic.model.AbstractSoundInstance);
		window.setSelectedPatternPath(new TreePath(new Object[] { window.getPiece(), window.getPiece().getTemplates().get(0) }));
		// Inserting the selected pattern adds a second instance, giving 2 sounds.
		perform(new org.zennenor.upic.app.actions.InsertPatternAction(window));
		assertEquals(2, sounds().size());
		window.getSelection().clearSelection();
		// With nothing selected, SelectPatternAction selects the pattern's instances, both of
		// them.
		perform(new org.zennenor.upic.app.actions.SelectPatternAction(window));
		assertEquals(2, window.getSelection().getSelectedCount());
		select(new int[] { 0 });
		// Ungrouping instance 0 replaces it with its two sounds: 2 - 1 + 2 = 3, and the two new
		// sounds are left selected.
		perform(new org.zennenor.upic.app.actions.UngroupPatternAction(window));
		assertEquals(3, sounds().size());
		assertEquals(2, window.getSelection().getSelectedCount());
		// a drawn sound replaced by the pattern
		select(new int[] { 2 });
		// The sound at index 2 is swapped for an instance of the pattern, so the count stays 3. An
		// instance may then sit at index 2 or at index 0, so either is accepted.
		perform(new org.zennenor.upic.app.actions.ReplaceWithPatternAction(window));
		assertEquals(3, sounds().size());
		assertTrue(sounds().get(2) instanceof org.zennenor.upic.model.AbstractSoundInstance || sounds().get(0) instanceof org.zennenor.upic.model.AbstractSoundInstance);
	}

	@Test
	public void ungroupingTwoInstancesOfAPatternNamesEveryCopyApart() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.4, 0.6, 0.6, 0.6);
		select(new int[] { 0, 1 });
		// The two sounds are linked before the pattern is made from them.
		perform(new ModulateAction(window, 1));
		perform(new org.zennenor.upic.app.actions.MakePatternAction(window));
		window.setSelectedPatternPath(new TreePath(new Object[] { window.getPiece(), window.getPiece().getTemplates().get(0) }));
		perform(new org.zennenor.upic.app.actions.InsertPatternAction(window));
		select(new int[] { 0, 1 });
		// Ungrouping both instances gives 2 × 2 = 4 sounds.
		perform(new org.zennenor.upic.app.actions.UngroupPatternAction(window));
		assertEquals(4, sounds().size());
		java.util.Set names = new java.util.HashSet();
		for (int i = 0; i < 4; i++) {
			// HashSet.add returns false for a name already seen, so any duplicate fails here.
			assertTrue(names.add(((Sound) sounds().get(i)).getName()));
		}
		// each copy of the pattern keeps its own link
		assertEquals(2, window.getPiece().getModulatorCount());
		// The two links must be distinct, not one link counted twice.
		assertFalse(window.getPiece().getModulator(0).equals(window.getPiece().getModulator(1)));
	}

	@Test
	public void makeWaveformFromSounds() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.4, 0.6, 0.6, 0.6);
		select(new int[] { 0, 1 });
		// The two selected sounds become one composite waveform, the piece's only one.
		perform(new org.zennenor.upic.app.actions.MakeWaveformAction(window));
		assertEquals(1, window.getPiece().getWaveforms().size());
		assertTrue(window.getPiece().getWaveforms().get(0) instanceof org.zennenor.upic.model.CompositeWaveform);
		// The last sound in the list uses that waveform, looked up by its name.
		assertEquals(window.getPiece().getWaveforms().get(0), window.getPiece().getWaveform(sound(sounds().size() - 1).getWaveform()));
	}

	@Test
	public void soundMadeAsWaveformPlaysAtTheLevelOfThePlainSound() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		// Both sounds lie level at the same height, so they share a pitch; only the second is
		// turned into a waveform.
		drawSound(0.5, 0.3, 0.7, 0.3);
		select(new int[] { 1 });
		perform(new org.zennenor.upic.app.actions.MakeWaveformAction(window));
		// Rendered after the action, so the output holds the plain sound and the one made from the
		// waveform.
		final org.zennenor.upic.model.AudioRenderer renderer = new org.zennenor.upic.model.AudioRenderer(window.getPiece(), null, 2, -1, -1, null);
		Program.onEventThread(new Runnable() {
			public void run() {
				renderer.precompute();
				renderer.render();
			}
		});
		byte[] out = renderer.getOutput();
		Sound plain = sound(0), made = sound(1);
		assertTrue(window.getPiece().getWaveform(((SimpleSound) made).getWaveform()) instanceof org.zennenor.upic.model.CompositeWaveform);
		// the composite's sound plays at about the level of the plain one
		assertEquals(1, rms(out, made.getStart(), made.getEnd()) / rms(out, plain.getStart(), plain.getEnd()), 0.2);
	}

	/** The root mean square of the 16-bit samples of the output from start to end (s). */
	private static double rms(byte[] out, double start, double end) {
		double sum = 0;
		// Each 16-bit frame is two bytes at 44100 a second. A sound from 0.5 s to 1.0 s spans
		// frames 22050 to 44100. The end is cut at the last frame of the output.
		int from = (int) (start * 44100), to = Math.min(out.length / 2, (int) (end * 44100));
		for (int i = from; i < to; i++) {
			// Big-endian: the signed high byte shifted up, the low byte masked to 0..255.
			short v = (short) ((out[2 * i] << 8) | (out[2 * i + 1] & 0xff));
			sum += (double) v * v;
		}
		// When to equals from, the mean is 0 / 0 and the result is NaN.
		return Math.sqrt(sum / (to - from));
	}

	@Test
	public void levelOfSelectionAndSelectByLevelEnvelopeAndDuration() throws Exception {
		drawSound(0.1, 0.3, 0.2, 0.3);
		drawSound(0.4, 0.6, 0.8, 0.6);
		select(new int[] { 1 });
		// Program.answer is the reply the action's prompt receives: level 7.
		Program.answer = "7";
		try {
			perform(new org.zennenor.upic.app.actions.LevelAction(window));
			// level 7 is two steps above mf: four times the amplitude
			assertEquals(4.0, sound(1).getLevel(), 1e-9);
			assertEquals(1.0, sound(0).getLevel(), 1e-9);
			// An empty reply accepts the whole range offered.
			Program.answer = "";
			// the whole range of levels, then of durations, is offered and accepted
			window.getSelection().clearSelection();
			perform(new org.zennenor.upic.app.actions.SelectLevelAction(window));
			assertEquals(2, window.getSelection().getSelectedCount());
			window.getSelection().clearSelection();
			perform(new org.zennenor.upic.app.actions.SelectDurationAction(window));
			assertEquals(2, window.getSelection().getSelectedCount());
		} finally {
			// Reset in finally, so no later prompt receives a reply left over from here.
			Program.answer = null;
		}
		window.getSelection().clearSelection();
		// Both sounds carry the envelope they were drawn with, and selecting by envelope takes
		// both.
		perform(new org.zennenor.upic.app.actions.SelectEnvelopeAction(window));
		assertEquals(2, window.getSelection().getSelectedCount());
	}

	@Test
	public void toolsPaletteSnapsToPitchesAndShiftKeepsThePitch() throws Exception {
		// The palette is found in the toolbar area by type, then the snap toggle by its tooltip.
		org.zennenor.upic.app.panes.Tools tools = (org.zennenor.upic.app.panes.Tools) StartupTest.find(Program.panel().getToolbar(), org.zennenor.upic.app.panes.Tools.class);
		final javax.swing.AbstractButton snap = (javax.swing.AbstractButton) findByTip(tools, "snap to pitch");
		Program.onEventThread(new Runnable() {
			public void run() {
				// Turns snapping on; the finally block clicks it again to turn it off.
				snap.doClick();
			}
		});
		try {
			Program.tool("Draw");
			Program.click(w / 10, h / 3, 1);
			// The second point is pressed and released with Shift held.
			Program.mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, w / 5, h / 4, 1, java.awt.event.InputEvent.BUTTON1_DOWN_MASK | java.awt.event.InputEvent.SHIFT_DOWN_MASK);
			Program.mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, w / 5, h / 4, 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
			Program.click(w / 5, h / 4, 2);
			SimpleSound s = sound(0);
			// the first point is on a note of the A440 scale, the shifted one keeps its pitch
			double semitones = 12 * Math.log(s.getPoint(0).getF() / 440) / Math.log(2);
			assertEquals(Math.round(semitones), semitones, 1e-3);
			// The shifted point is higher on the score but keeps the first point's pitch.
			assertEquals(s.getPoint(0).getF(), s.getPoint(1).getF(), 1e-9);
		} finally {
			Program.onEventThread(new Runnable() {
				public void run() {
					snap.doClick();
				}
			});
		}
	}

	static java.awt.Component findByTip(java.awt.Container c, String tip) {
		// Depth-first, in component order, returning the first component whose tooltip equals tip,
		// or null if none does. A subtree that holds a match is searched twice, once to test and
		// once to return.
		for (int i = 0; i < c.getComponentCount(); i++) {
			java.awt.Component k = c.getComponent(i);
			if (k instanceof javax.swing.JComponent && tip.equals(((javax.swing.JComponent) k).getToolTipText())) {
				return k;
			}
			if (k instanceof java.awt.Container && findByTip((java.awt.Container) k, tip) != null) {
				return findByTip((java.awt.Container) k, tip);
			}
		}
		return null;
	}

	@Test
	public void setBackgroundShowsAnImageBehindThePiece() throws Exception {
		File image = File.createTempFile("background", ".png");
		image.deleteOnExit();
		// A 4 by 4 PNG, enough to be a readable image file.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
		// The reply to the action's file prompt.
		Program.answer = image.getPath();
		try {
			perform(new org.zennenor.upic.app.actions.SetBackground(window));
		} finally {
			Program.answer = null;
		}
		org.zennenor.upic.app.view.PieceVisualization v = (org.zennenor.upic.app.view.PieceVisualization) Program.view().getVisualization();
		// The view keeps the canonical path of the chosen file.
		assertEquals(image.getCanonicalPath(), v.getBackgroundImage());
		v.setBackgroundImage("");
	}

	@Test
	public void tagPanelCreatesTagOnSelectionAndShowsIt() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		select(new int[] { 1 });
		org.zennenor.util.panes.TagPanel panel = (org.zennenor.util.panes.TagPanel) StartupTest.find(Program.panel(), org.zennenor.util.panes.TagPanel.class);
		final javax.swing.JTextField field = lastTextField(panel);
		Program.onEventThread(new Runnable() {
			public void run() {
				field.setText("drum loop");
				// Posting the action event submits the field as Enter would. The new tag goes on
				// the selected sound only, with its space turned into an underscore.
				field.postActionEvent();
			}
		});
		assertTrue(sound(1).getTags().contains("drum_loop"));
		assertFalse(sound(0).getTags().contains("drum_loop"));
	}

	/** The last text field of the container: the create tag field of the tag panel. */
	static javax.swing.JTextField lastTextField(java.awt.Container c) {
		// Visits components in order and keeps the last text field met; a nested container's last
		// field replaces any earlier one. A text field itself is not searched inside.
		javax.swing.JTextField last = null;
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof javax.swing.JTextField) {
				last = (javax.swing.JTextField) c.getComponent(i);
			} else if (c.getComponent(i) instanceof java.awt.Container && lastTextField((java.awt.Container) c.getComponent(i)) != null) {
				last = lastTextField((java.awt.Container) c.getComponent(i));
			}
		}
		return last;
	}

	@Test
	public void envelopePointsAreEditedInTheInspectorOfACopy() throws Exception {
		final org.zennenor.upic.app.panes.EnvelopeEditor editor = (org.zennenor.upic.app.panes.EnvelopeEditor) StartupTest.find(Program.panel(), org.zennenor.upic.app.panes.EnvelopeEditor.class);
		final Piece base = (Piece) window.getPiece().getLibrary(0).getDocument();
		// '+' on the library's envelope puts an editable copy into the piece, which opens in its inspector
		Program.onEventThread(new Runnable() {
			public void run() {
				// Selects the library's first envelope in the editor's tree.
				editor.tree.setSelectionPath(new TreePath(new Object[] { window.getPiece(), base, base.getEnvelopes().get(0) }));
				press(editor, "+");
				// Opens the piece's copy, its only envelope after the press, in the inspector.
				editor.edit(new TreePath(new Object[] { window.getPiece(), window.getPiece().getEnvelopes().get(0) }), true);
			}
		});
		assertEquals(1, window.getPiece().getEnvelopes().size());
		final org.zennenor.util.panes.DefaultElementInspector inspector = (org.zennenor.util.panes.DefaultElementInspector) StartupTest.find(Program.panel(), org.zennenor.util.panes.DefaultElementInspector.class);
		final org.zennenor.util.view.ModelView view = inspector.getMainView();
		Program.onEventThread(new Runnable() {
			public void run() {
				// Validated so the inspector's view is laid out and has its size before pixel
				// positions are taken from it.
				window.getFrame().validate();
			}
		});
		try {
		org.zennenor.upic.model.Envelope envelope = (org.zennenor.upic.model.Envelope) window.getPiece().getEnvelopes().get(0);
		// the top of the default envelope, at (0.1, 1), drawn at 10% of the width and 5% from the top
		int x = (int) Math.round(0.1 * view.getWidth()), y = (int) Math.round(0.05 * view.getHeight());
		// A press at the point, then drags 10 and 40 pixels down; the release comes separately at
		// the last position.
		final int[] xy = { x, y, x, y + 10, x, y + 40 };
		for (int i = 0; i < xy.length; i += 2) {
			// The first position is a press and the rest are drags, each with button 1 held.
			final int id = i == 0 ? java.awt.event.MouseEvent.MOUSE_PRESSED : java.awt.event.MouseEvent.MOUSE_DRAGGED;
			final int px = xy[i], py = xy[i + 1];
			// Each event goes in its own event-thread task, so it is handled before the next one
			// is built.
			Program.onEventThread(new Runnable() {
				public void run() {
					view.dispatchEvent(new java.awt.event.MouseEvent(view, id, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, java.awt.event.MouseEvent.BUTTON1));
				}
			});
		}
		Program.onEventThread(new Runnable() {
			public void run() {
				// The release carries no held-button modifier, since the button is up by then.
				view.dispatchEvent(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, xy[4], xy[5], 1, false, java.awt.event.MouseEvent.BUTTON1));
			}
		});
		envelope = (org.zennenor.upic.model.Envelope) window.getPiece().getEnvelopes().get(0);
		// Dragged down, the point's value falls below its top value of 1.
		assertTrue(envelope.getPoint(1).getF() < 0.99);
		// One undo restores the whole drag.
		window.getUndoManager().undo();
		envelope = (org.zennenor.upic.model.Envelope) window.getPiece().getEnvelopes().get(0);
		assertEquals(1.0, envelope.getPoint(1).getF(), 1e-9);
		} finally {
			// The inspector pane is removed in finally, so later tests find the panel as it was.
			final MainPanel panel = Program.panel();
			Program.onEventThread(new Runnable() {
				public void run() {
					panel.removePane(inspector);
				}
			});
		}
	}

	@Test
	public void cutCopyAndPasteSounds() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		drawSound(0.5, 0.6, 0.7, 0.6);
		select(new int[] { 1 });
		perform(new org.zennenor.util.actions.CopyAction(window));
		// Pasting adds a copy, giving 3 sounds.
		perform(new org.zennenor.util.actions.PasteAction(window));
		assertEquals(3, sounds().size());
		// the pasted copy is selected, beside the copied sound
		assertEquals(1, window.getSelection().getSelectedCount());
		Sound pasted = (Sound) window.getSelection().getSelectedItems().iterator().next();
		// The pasted copy is a new object, placed later than the sound it copies.
		assertTrue(pasted != sound(1) && pasted.getStart() > sound(1).getStart());
		// Cut removes the selection, which is the pasted copy.
		perform(new org.zennenor.util.actions.CutAction(window));
		assertEquals(2, sounds().size());
		assertFalse(sounds().contains(pasted));
		window.getUndoManager().undo();
		assertEquals(3, sounds().size());
	}

	@Test
	public void spacePlaysThePiece() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		// The run count before pressing, so the increase can be checked.
		int runs = org.zennenor.upic.model.Playback.getRunCount();
		List shown = statusMessages();
		// Space with no modifiers starts playback from the score.
		pressSpace(0);
		assertEquals(runs + 1, org.zennenor.upic.model.Playback.getRunCount());
		// playing, it shows its progress ("time/duration")
		for (int i = 0; i < 200 && !shown.toString().contains("/"); i++) {
			Thread.sleep(50);
		}
		// a second press stops
		pressSpace(0);
		// Up to 5 s for the stopped message.
		for (int i = 0; i < 100 && !shown.contains("stopped"); i++) {
			Thread.sleep(50);
		}
		// Still only one more run: the second press stopped playback rather than starting another.
		assertEquals(runs + 1, org.zennenor.upic.model.Playback.getRunCount());
		assertTrue(shown.contains("stopped"));
	}

	@Test
	public void ctrlSpaceOnTheScorePlaysTheWholeSound() throws Exception {
		drawSound(0.1, 0.3, 0.3, 0.3);
		int runs = org.zennenor.upic.model.Playback.getRunCount();
		List shown = statusMessages();
		// Sounds > Play's shortcut, pressed on the score
		pressSpace(java.awt.event.InputEvent.CTRL_DOWN_MASK);
		// Up to 400 waits of 50 ms, 20 s in all, until playback ends either way.
		for (int i = 0; i < 400 && !shown.contains("played") && !shown.contains("stopped"); i++) {
			Thread.sleep(50);
		}
		// played once, to its end
		assertEquals(runs + 1, org.zennenor.upic.model.Playback.getRunCount());
		assertTrue(shown.toString(), shown.contains("played"));
		assertFalse(shown.contains("stopped"));
	}

	/** The messages the window's status bar shows from now on. */
	List statusMessages() {
		// A Vector, whose methods are synchronized, since the polling test thread reads the list
		// while listener calls add to it.
		final List shown = new java.util.Vector();
		window.addStatusListener(new StatusListener() {
			public void statusChanged(int level, String message) {
				shown.add(message);
			}
		});
		return shown;
	}

	/** Presses Space, with the given modifiers, on the score. */
	static void pressSpace(final int modifiers) throws Exception {
		final org.zennenor.util.view.ModelView view = Program.view();
		Program.onEventThread(new Runnable() {
			public void run() {
				// Only a KEY_PRESSED event is sent, with VK_SPACE and the space character,
				// straight to the score view on the event thread.
				view.dispatchEvent(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_PRESSED, 0, modifiers, java.awt.event.KeyEvent.VK_SPACE, ' '));
			}
		});
	}
}
