/*
 * Exercises score editing in the shared running program by sending synthetic mouse and key events
 * to the score view and clicking menu items, mostly on the event thread through Program.edt.
 * Positions are given in seconds and hertz and turned into pixels by Program.pixel, so paint, drag
 * and the tools work in musical coordinates. The tests share one piece, so they count sounds
 * relative to what is already there or read the items they just added. A few helpers use
 * reflection on private fields to set tool modes or find buttons.
 */
package org.zennenor.upic.app;

import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.zennenor.upic.app.Program.app;
import static org.zennenor.upic.app.Program.mouse;
import static org.zennenor.upic.app.Program.pixel;

import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.RectangleSelect;

/** Drawing and editing the score of the full program, as a user does it. */
public class ScoreEditingTest {
	@Before
	public void start() throws Exception {
		Program.start();
	}

	private static void tool(String name) {
		// Switches the active tool by sending the interactor a command named after it.
		app.getInteractor().processEvent(new CommandEvent(name, Program.view));
	}

	private static List sounds() {
		return app.getPiece().getSounds();
	}

	private static void selectAll() {
		app.getSelection().clearSelection();
		// Clearing first makes the selection exactly the piece's sounds.
		app.getSelection().addAllSelected(sounds());
	}

	static void paint(double t, double f) {
		// Presses at (t, f), drags in ten steps that each add 0.2 s and raise the pitch 2 %, and
		// releases at (t + 2, 1.2 f). For example, paint(1, 300) passes through (1.2, 306) up to
		// (3, 360).
		tool("Paint");
		mouse(MOUSE_PRESSED, pixel(t, f), BUTTON1_DOWN_MASK, 1);
		for (int i = 1; i <= 10; i++)
			mouse(MOUSE_DRAGGED, pixel(t + i * 0.2, f * (1 + i * 0.02)), BUTTON1_DOWN_MASK, 0);
		mouse(MOUSE_RELEASED, pixel(t + 2, f * 1.2), 0, 1);
	}

	@Test
	public void toolsPaintDrawSelectAndEditSounds() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				int n = sounds().size();
				paint(1, 300);
				assertEquals(n + 1, sounds().size());

				java.util.ArrayList before = new java.util.ArrayList(sounds());
				tool("Draw");
				double[][] points = { { 4, 200 }, { 5, 400 }, { 6, 250 } };
				for (int i = 0; i < points.length; i++) {
					// Each press and release at a point adds a vertex; the double click at the
					// last point finishes the sound without a fourth, so 3 points are expected.
					mouse(MOUSE_PRESSED, pixel(points[i][0], points[i][1]), BUTTON1_DOWN_MASK, 1);
					mouse(MOUSE_RELEASED, pixel(points[i][0], points[i][1]), 0, 1);
				}
				mouse(MOUSE_CLICKED, pixel(6, 250), 0, 2);
				assertEquals(n + 2, sounds().size());
				java.util.ArrayList added = new java.util.ArrayList(sounds());
				added.removeAll(before);
				SimpleSound drawn = (SimpleSound) added.get(0);
				assertEquals(3, drawn.getPointCount());

				tool("Select");
				// The rectangle from (0.1 s, 4000 Hz) to (19.9 s, 30 Hz) spans the whole score, so
				// every sound must end up selected.
				mouse(MOUSE_PRESSED, pixel(0.1, 4000), BUTTON1_DOWN_MASK, 1);
				mouse(MOUSE_DRAGGED, pixel(19.9, 30), BUTTON1_DOWN_MASK, 0);
				mouse(MOUSE_RELEASED, pixel(19.9, 30), 0, 1);
				assertEquals(sounds().size(), app.getSelection().getSelectionCount());

				tool("Edit");
				double f = drawn.getPoint(1).getF();
				Point2D handle = pixel(drawn.getPoint(1).getT(), f);
				mouse(MOUSE_PRESSED, handle, BUTTON1_DOWN_MASK, 1);
				// Dragging 40 pixels up the screen must raise the point's frequency.
				mouse(MOUSE_DRAGGED, new Point2D.Double(handle.getX(), handle.getY() - 40), BUTTON1_DOWN_MASK, 0);
				mouse(MOUSE_RELEASED, new Point2D.Double(handle.getX(), handle.getY() - 40), 0, 1);
				assertTrue(drawn.getPoint(1).getF() > f);
				// a point dragged onto its neighbour is removed
				int index = sounds().indexOf(drawn);
				f = drawn.getPoint(1).getF();
				mouse(MOUSE_PRESSED, pixel(drawn.getPoint(1).getT(), f), BUTTON1_DOWN_MASK, 1);
				// Point 1, dragged 0.1 s past point 2's time at the same frequency, lands on its
				// neighbour, so 3 points become 2; the sound is then read back by its list
				// position.
				mouse(MOUSE_DRAGGED, pixel(drawn.getPoint(2).getT() + 0.1, f), BUTTON1_DOWN_MASK, 0);
				mouse(MOUSE_RELEASED, pixel(drawn.getPoint(2).getT() + 0.1, f), 0, 1);
				assertEquals(2, ((SimpleSound) sounds().get(index)).getPointCount());
			}
		});
		// Sent from the test thread after the edits: Space on the score starts playback, which is
		// stopped again at once.
		Program.view.dispatchEvent(new KeyEvent(Program.view, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
		assertTrue(AudioPlayer.isPlaying());
		AudioPlayer.stopPlayback();
	}

	/** Undo and Redo run behind the menu actions' class-file check, which scrambles a rebuilt copy. */
	@Test
	public void editMenuDuplicatesAndDeletesUndoably() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(8, 500);
				selectAll();
				int n = sounds().size();
				// With n sounds selected, Duplicate adds n copies; undo and redo switch between n
				// and 2n.
				Program.item("Edit", "Duplicate").doClick();
				assertEquals(2 * n, sounds().size());
				app.getUndoManager().undo();
				assertEquals(n, sounds().size());
				app.getUndoManager().redo();
				assertEquals(2 * n, sounds().size());
				selectAll();
				Program.item("Edit", "Delete").doClick();
				// Deleting the whole selection empties the piece; one undo brings all 2n back.
				assertEquals(0, sounds().size());
				app.getUndoManager().undo();
				assertEquals(2 * n, sounds().size());
			}
		});
	}

	/** Two links removed at the same index in one step both come back with one undo. */
	@Test
	public void undoRestoresLinksRemovedAtTheSameIndex() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				Bean links = app.getDocumentBean().getChild("modulators");
				int n = app.getPiece().getModulatorCount();
				// Keys n and n + 1 follow the existing modulators.
				links.addItem(String.valueOf(n), new Link("a", "b", 1));
				links.addItem(String.valueOf(n + 1), new Link("b", "a", 1));
				app.getUndoManager().beginEdit("remove");
				// After the first removal the second link moves to key n, so the same key removes
				// both. The begin/end edit pair makes the two removals one undo step.
				links.removeItem(String.valueOf(n));
				links.removeItem(String.valueOf(n));
				app.getUndoManager().endEdit();
				assertEquals(n, app.getPiece().getModulatorCount());
				app.getUndoManager().undo();
				assertEquals(n + 2, app.getPiece().getModulatorCount());
			}
		});
	}

	private static void drag(Point2D from, Point2D to) {
		// Uses a single drag step between press and release.
		mouse(MOUSE_PRESSED, from, BUTTON1_DOWN_MASK, 1);
		mouse(MOUSE_DRAGGED, to, BUTTON1_DOWN_MASK, 0);
		mouse(MOUSE_RELEASED, to, 0, 1);
	}

	/** The side handles of the box around the selection resize it, the centre handle moves it. */
	@Test
	public void selectionBoxResizesAndMovesTheSelection() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(2, 600);
				tool("Select");
				// The sound just painted is the selected one.
				SimpleSound s = (SimpleSound) app.getSelection().getSelectedItems().iterator().next();
				int index = sounds().indexOf(s);
				double start = s.getStart(), end = s.getEnd();
				// Takes the frequency halfway between the sound's lowest and highest on the linear
				// pitch scale, which is the vertical middle of its selection box, where the side
				// and centre handles are.
				double middle = TimePoint.linearToF((TimePoint.fToLinear(s.minVal()) + TimePoint.fToLinear(s.maxVal())) / 2);
				// If the sound spans 2 s to 4 s, dragging the right handle to 6 s keeps the start
				// at 2 and sets the end to 6. The 0.1 s tolerance covers pixel rounding.
				drag(pixel(end, middle), pixel(end + 2, middle));
				assertEquals(start, ((SimpleSound) sounds().get(index)).getStart(), 1e-6);
				assertEquals(end + 2, ((SimpleSound) sounds().get(index)).getEnd(), 0.1);
				double centre = (start + end + 2) / 2;
				// The centre of 2 to 6 is 4, so dragging it to 5 moves the start to 3.
				drag(pixel(centre, middle), pixel(centre + 1, middle));
				assertEquals(start + 1, ((SimpleSound) sounds().get(index)).getStart(), 0.1);
			}
		});
	}

	/** A rectangle select made to take only what lies wholly inside it leaves a sound it only touches. */
	@Test
	public void rectangleSelectOutsideIntersectModeTakesOnlyWholeSounds() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(11, 100);
				// Each painted sound runs 2 s and rises from 100 to 120 Hz, so one spans 11 to 13
				// s and the other 15 to 17 s.
				paint(15, 100);
				tool("Select");
			}
		});
		// Switches every rectangle select out of intersect mode. The finally switches it back, so
		// other tests get the tools' own mode even if this one fails.
		intersectTest(app.getInteractor(), false);
		try {
			Program.edt(new Runnable() {
				public void run() {
					// The two sounds added last are the whole one and the touched one, in paint
					// order.
					Object whole = sounds().get(sounds().size() - 2), touched = sounds().get(sounds().size() - 1);
					app.getSelection().clearSelection();
					// The rectangle covers 10.5 to 16 s and 60 to 200 Hz: the first sound lies
					// wholly inside, while the second sticks out past 16 s.
					drag(pixel(10.5, 200), pixel(16, 60));
					assertTrue(app.getSelection().isSelected(whole));
					assertFalse(app.getSelection().isSelected(touched));
				}
			});
		} finally {
			intersectTest(app.getInteractor(), true);
		}
	}

	/** Sets the mode of each rectangle select under s; the tools make theirs in intersect mode. */
	private static void intersectTest(State s, boolean on) throws Exception {
		// Reflection sets the private intersectTest flag, and the walk then recurses into every
		// child state.
		if (s instanceof RectangleSelect) {
			Field mode = RectangleSelect.class.getDeclaredField("intersectTest");
			mode.setAccessible(true);
			mode.set(s, on);
		}
		for (Iterator i = s.getStates().iterator(); i.hasNext();)
			intersectTest((State) i.next(), on);
	}

	/** Select from Waveform leaves exactly the sounds of the active waveform selected. */
	@Test
	public void editMenuSelectsTheSoundsOfTheActiveWaveform() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(16, 500);
				((SimpleSound) app.getSelection().getSelectedItems().iterator().next()).setWaveform("other");
				paint(17, 400);
				selectAll();
				Program.item("Edit", "Select from Waveform").doClick();
				String name = org.zennenor.upic.model.Piece.pathToFullName(app.getActiveWaveformPath());
				for (Iterator i = sounds().iterator(); i.hasNext();) {
					Object s = i.next();
					// Each sound must be selected exactly when its waveform name equals the active
					// waveform's full name.
					assertEquals(name.equals(((SimpleSound) s).getWaveform()), app.getSelection().isSelected(s));
				}
			}
		});
	}

	@Test
	public void viewMenuZoomsHidesAndTogglesTheGrid() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				double scale = Program.view.getTransform().getScaleX();
				Program.item("View", "Zoom In").doClick();
				assertTrue(Program.view.getTransform().getScaleX() > scale);
				Program.item("View", "Zoom Out").doClick();
				// Zoom Out must undo Zoom In to within 1e-9.
				assertEquals(scale, Program.view.getTransform().getScaleX(), 1e-9);

				paint(12, 300);
				paint(15, 300);
				app.getSelection().clearSelection();
				// With only the first sound selected, Hide not Selected hides the second and Show
				// All shows it again.
				app.getSelection().setSelected(sounds().get(0), true);
				org.zennenor.util.view.MainVisualization v = (org.zennenor.util.view.MainVisualization) Program.view.getVisualization();
				Program.item("View", "Hide not Selected").doClick();
				assertFalse(v.isVisible(sounds().get(1)));
				Program.item("View", "Show All").doClick();
				assertTrue(v.isVisible(sounds().get(1)));

				org.zennenor.upic.app.view.ScoreGrid grid = ((org.zennenor.upic.app.view.ContextProviderVisualization) v).getScoreGrid();
				boolean snap = grid.isSnapPitch();
				Program.item("View", "Snap to Pitch").doClick();
				// Snap to Pitch must flip the grid's setting, whatever its starting value.
				assertNotEquals(snap, grid.isSnapPitch());
			}
		});
	}

	private static void slide(org.zennenor.util.gadget.ranges.RangeSlider s, int id, int x, int y, int clicks) {
		// A release carries no button mask, while a press or drag carries button 1.
		s.dispatchEvent(new java.awt.event.MouseEvent(s, id, System.currentTimeMillis(), id == MOUSE_RELEASED ? 0
				: BUTTON1_DOWN_MASK, x, y, clicks, false, java.awt.event.MouseEvent.BUTTON1));
	}

	/** The time slider's range follows a drag that begins with a double-click, and stays put while the mouse is far beside it. */
	@Test
	public void zoomSliderRangeFollowsTheDrag() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				org.zennenor.util.gadget.ranges.RangeSlider time = ((org.zennenor.util.view.ZoomablePane) Program.find(
						Program.frame, org.zennenor.util.view.ZoomablePane.class)).getHorizontalSlider();
				double span = time.getMaximum() - time.getMinimum(), start = time.getValue(), extent = time.getExtent();
				// Sets the range to 40 %–60 % of the slider span, leaving room to move either way.
				time.setValueAndExtent(time.getMinimum() + 0.4 * span, 0.2 * span);
				image(time); // lays the slider out
				int x = time.getWidth() / 2, y = time.getHeight() / 2;
				double value = time.getValue();
				slide(time, MOUSE_PRESSED, x, y, 1);
				slide(time, MOUSE_RELEASED, x, y, 1);
				// A single click followed by a press with click count 2 starts the drag. Moving 20
				// pixels right must raise the value and keep the extent at 0.2 of the span.
				slide(time, MOUSE_PRESSED, x, y, 2);
				slide(time, MOUSE_DRAGGED, x + 20, y, 2);
				slide(time, MOUSE_RELEASED, x + 20, y, 2);
				assertEquals(0.2 * span, time.getExtent(), 1e-9);
				assertTrue(time.getValue() > value);

				value = time.getValue();
				image(time);
				slide(time, MOUSE_PRESSED, x + 20, y, 1);
				// Dragging 250 pixels below the slider must leave the value where it was.
				slide(time, MOUSE_DRAGGED, x + 40, y + 250, 0);
				slide(time, MOUSE_RELEASED, x + 40, y + 250, 1);
				assertEquals(value, time.getValue(), 1e-9);
				// Restores the range, so later tests see the original view.
				time.setValueAndExtent(start, extent);
			}
		});
	}

	@Test
	public void effectsMenuMakesAndUngroupsAPattern() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(10, 700);
				selectAll();
				int sounds = sounds().size(), patterns = app.getPiece().getTemplates().size();
				// Make Pattern turns all selected sounds into one pattern instance, leaving 1
				// sound; Ungroup Pattern restores the count.
				Program.item("Effects", "Make Pattern").doClick();
				assertEquals(patterns + 1, app.getPiece().getTemplates().size());
				assertEquals(1, sounds().size());
				selectAll();
				Program.item("Effects", "Ungroup Pattern").doClick();
				assertEquals(sounds, sounds().size());
			}
		});
	}

	/** Two instances of a pattern of two linked sounds, ungrouped at once, give four sounds of four names. */
	@Test
	public void ungroupingTwoInstancesOfAPatternKeepsTheNamesApart() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(14, 700);
				Object carrier = app.getSelection().getSelectedItems().iterator().next();
				paint(14.5, 1000);
				// The carrier is added back to the selection, so both sounds are linked.
				app.getSelection().setSelected(carrier, true);
				Program.item("Effects", "Modulate Frequency").doClick();
				Program.item("Effects", "Make Pattern").doClick();
				Program.item("Edit", "Duplicate").doClick();
				// Selects every sound, both pattern instances included, so they are ungrouped
				// together.
				app.getSelection().addAllSelected(sounds());
				Program.item("Effects", "Ungroup Pattern").doClick();
				java.util.Set names = new java.util.HashSet();
				for (Iterator it = app.getSelection().getSelectedItems().iterator(); it.hasNext();)
					names.add(((SimpleSound) it.next()).getName());
				assertEquals(4, app.getSelection().getSelectionCount());
				// Four distinct names show the two copies did not reuse the same names.
				assertEquals(4, names.size());
			}
		});
	}

	/** The Patterns tab's insert button, pressed while no pattern is active, still inserts the next active one. */
	@Test
	public void patternsInsertButtonWorksAfterAPressWithNoPattern() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(16, 700);
				Program.item("Effects", "Make Pattern").doClick();
				List patterns = app.getPiece().getTemplates();
				javax.swing.tree.TreePath pattern = new javax.swing.tree.TreePath(new Object[] {app.getPiece(), patterns.get(patterns.size() - 1)});
				javax.swing.JButton insert;
				try {
					java.lang.reflect.Field f = org.zennenor.upic.app.panes.TemplateEditor.class.getDeclaredField("insertButton");
					f.setAccessible(true);
					// The button is private, so it is read by reflection; a failure becomes an
					// AssertionError because run cannot throw checked exceptions.
					insert = (javax.swing.JButton) f.get(Program.find(Program.frame, org.zennenor.upic.app.panes.TemplateEditor.class));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				app.setActivePatternPath(null);
				// A press with no active pattern must not stop the next press, made with the
				// newest pattern active, from adding one sound.
				insert.doClick();
				app.setActivePatternPath(pattern);
				int n = sounds().size();
				insert.doClick();
				assertEquals(n + 1, sounds().size());
			}
		});
	}

	/** A frequency modulation links two sounds, drawn as a thin mark over the score, and goes away again. */
	@Test
	public void effectsMenuModulatesAndRemovesTheModulation() throws Exception {
		Program.edt(new Runnable() {
			public void run() {
				paint(6, 700);
				Object carrier = app.getSelection().getSelectedItems().iterator().next();
				paint(6.5, 1000);
				app.getSelection().setSelected(carrier, true);
				java.awt.image.BufferedImage before = image(Program.view);
				int links = app.getPiece().getModulatorCount();
				Program.item("Effects", "Modulate Frequency").doClick();
				assertEquals(links + 1, app.getPiece().getModulatorCount());
				java.awt.image.BufferedImage after = image(Program.view);
				int changed = 0;
				for (int y = 0; y < after.getHeight(); y++)
					for (int x = 0; x < after.getWidth(); x++)
						if (before.getRGB(x, y) != after.getRGB(x, y))
							changed++;
				// The link must change some pixels but fewer than 1/20 of the view: in an 800 ×
				// 600 view, that means under 24000.
				assertTrue(changed > 0 && changed < after.getWidth() * after.getHeight() / 20);
				Program.item("Effects", "Remove Frequency Modulation").doClick();
				assertEquals(links, app.getPiece().getModulatorCount());
			}
		});
	}

	private static java.awt.image.BufferedImage image(javax.swing.JComponent c) {
		// Paints c offscreen at its current size. BufferedImage rejects a zero width or height, so
		// c must already be laid out.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		return image;
	}

	private static boolean same(java.awt.image.BufferedImage a, java.awt.image.BufferedImage b) {
		// Compares pixel by pixel over a's size.
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return false;
		return true;
	}

	/** A demo (unregistered) copy builds no tag panel: it is made here behind that check. */
	@Test
	public void keyboardFollowsTheScoreTagsSelectAndTooltipsTell() throws Exception {
		// A one-element array lets the first run pass the tag panel to the second.
		final org.zennenor.util.panes.TagPanel[] tags = new org.zennenor.util.panes.TagPanel[1];
		Program.edt(new Runnable() {
			public void run() {
				javax.swing.JComponent keys = (javax.swing.JComponent) Program.find(Program.frame,
						org.zennenor.upic.app.panes.PianoView.Keyboard.class);
				java.awt.image.BufferedImage before = image(keys);
				org.zennenor.util.gadget.ranges.RangeSlider pitch = ((org.zennenor.util.view.ZoomablePane) Program.find(
						Program.frame, org.zennenor.util.view.ZoomablePane.class)).getVerticalSlider();
				double value = pitch.getValue(), extent = pitch.getExtent();
				// Zooming the pitch slider to the middle half of its range must redraw the
				// keyboard, and restoring the range must give back the same image.
				pitch.setValueAndExtent(value + extent / 4, extent / 2);
				assertFalse(same(before, image(keys)));
				pitch.setValueAndExtent(value, extent);
				assertTrue(same(before, image(keys)));

				paint(3, 440);
				((SimpleSound) sounds().get(0)).setTag(0, "bass");
				// The panel is built after the sound at index 0 gets the tag bass, so it has a
				// button for that tag.
				tags[0] = new org.zennenor.util.panes.TagPanel(app);
			}
		});
		// the view gives tooltips only while its window is active (the start's dialogs hand it back)
		for (int i = 0; i < 100 && !Program.frame.isActive(); i++) {
			Thread.sleep(50);
		}
		Program.edt(new Runnable() {
			public void run() {
				javax.swing.JButton bass = (javax.swing.JButton) Program.find(tags[0], javax.swing.JButton.class);
				assertEquals("bass", bass.getText());
				app.getSelection().clearSelection();
				// The tag button selects the one tagged sound.
				bass.doClick();
				assertEquals(1, app.getSelection().getSelectionCount());

				Program.item("View", "Show Tooltips").doClick();
				Point2D p = pixel(5, 440);
				String tip = Program.view.getToolTipText(new java.awt.event.MouseEvent(Program.view, MOUSE_MOVED, 0, 0,
						(int) p.getX(), (int) p.getY(), 0, false));
				// Truncating the pixel to integers can read back a time just under 5 s, so either
				// 4.x or 5.x seconds is accepted.
				assertTrue(tip, tip.matches("[45](\\.\\d+)? s, 440 Hz"));
			}
		});
	}
}
