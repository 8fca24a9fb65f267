/*
 * Tests the tools by sending synthetic mouse events to the score view, at pixels computed from a
 * time and a frequency. One program is started for the class. Before each test the view is shown
 * whole, the piece emptied and the view set to Overview. at maps a time and frequency to pixels,
 * settle lays out and repaints the window, and drag, click and selectAt build gestures out of
 * mouse. Tests that swap the view field or change shared settings put them back in finally blocks.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.app.panes.Tools;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceRenderer;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.gadget.TagCloud;
import org.zennenor.util.gadget.ranges.JRangeSlider;
import org.zennenor.util.panes.TagPanel;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.RectangleSelect;

/** The tool palette on the score, the tag panel, the keyboard and the zoom sliders. */
public class ToolsTest {
	static PieceManager pm;
	/**
	 * The component that mouse sends events to; editMovesAPointOfTheEnvelope points it at another
	 * view for a while.
	 */
	static Component view;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
		view = pm.getActiveView().getComponent();
	}

	@Before
	public void emptyPiece() throws Exception {
		// Show All before the deletion and Overview after it give each test the same zoom,
		// whatever an earlier test did.
		choose("View", "Show All");
		choose("Select All");
		choose("Delete");
		choose("View", "Overview");
	}

	Piece piece() {
		return pm.getPiece();
	}

	ObjectSelection selection() {
		return (ObjectSelection)pm.getSelection();
	}

	/** Where the view shows time t and frequency f. */
	static Point2D at(double t, double f) throws Exception {
		settle(); // a new hint in the status bar may have laid the window out anew
		org.zennenor.util.view.View v = pm.getActiveView();
		// Time is divided by the piece duration and frequency is made linear by
		// TimePoint.fToLinear before the view transform applies; for example, t = 1 in a 10 s
		// piece becomes x = 0.1.
		Point2D p = v.getViewTransform().transform(new Point2D.Double(t / pm.getPiece().getDuration(), TimePoint.fToLinear(f)), null);
		// When the context has a display-to-view transform it is applied too; otherwise the
		// view-transformed point is used as it is.
		return v.getContext().getDisplayToView() == null ? p : v.getContext().getDisplayToView().transform(p, null);
	}

	static void mouse(final int id, Point2D p, final int clicks) throws Exception {
		// Rounded to whole pixels, since MouseEvent takes int coordinates.
		final int x = (int)Math.round(p.getX()), y = (int)Math.round(p.getY());
		edt(new Runnable() {
			public void run() {
				// Press and drag events carry the button-1 down mask as real ones do; move,
				// release and click events carry no modifiers.
				int mods = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Lets the view paint what changed, since the mouse finds the sounds as they were drawn. */
	static void settle() throws Exception {
		edt(new Runnable() {
			public void run() {
				frame().validate();
				((javax.swing.JComponent)view).paintImmediately(0, 0, view.getWidth(), view.getHeight());
			}
		});
	}

	static void drag(Point2D from, Point2D to) throws Exception {
		settle();
		// A move to the start point comes first, then the press. The drag goes in 8 equal steps;
		// for example, from x = 100 to 180 it passes 110, 120 and on to 180.
		mouse(MouseEvent.MOUSE_MOVED, from, 0);
		mouse(MouseEvent.MOUSE_PRESSED, from, 1);
		for (int i = 1; i <= 8; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(from.getX() + (to.getX() - from.getX()) * i / 8,
					from.getY() + (to.getY() - from.getY()) * i / 8), 0);
		mouse(MouseEvent.MOUSE_RELEASED, to, 1);
	}

	static void click(Point2D p, int clicks) throws Exception {
		settle();
		// The click count goes on press, release and click alike, so passing 2 makes a
		// double-click.
		mouse(MouseEvent.MOUSE_PRESSED, p, clicks);
		mouse(MouseEvent.MOUSE_RELEASED, p, clicks);
		mouse(MouseEvent.MOUSE_CLICKED, p, clicks);
	}

	/** Clicks the sound there with the Select tool until it is selected (the first click after a tool change may go to the tool). */
	void selectAt(Point2D p) throws Exception {
		// Tries at most 5 clicks, 100 ms apart, and stops once anything is selected; exactly one
		// selected sound is then required.
		for (int i = 0; i < 5 && selection().getSelectionCount() == 0; i++) {
			click(p, 1);
			Thread.sleep(100);
		}
		assertEquals(1, selection().getSelectionCount());
	}

	static void tool(String name) throws Exception {
		// Tool buttons are matched by action command, not by label; fail ends the test when none
		// matches.
		for (Component c : components(component(frame(), Tools.class)))
			if (c instanceof AbstractButton && name.equals(((AbstractButton)c).getActionCommand())) {
				final AbstractButton b = (AbstractButton)c;
				edt(new Runnable() {
					public void run() { b.doClick(); }
				});
				return;
			}
		fail("no tool " + name);
	}

	static void paint(double from, double to, double f) throws Exception {
		tool("Paint");
		drag(at(from, f), at(to, f));
	}

	SimpleSound only() {
		// Fails unless the piece holds exactly one sound.
		assertEquals(1, piece().getSounds().size());
		return (SimpleSound)piece().getSounds().get(0);
	}

	@Test
	public void paintDrawsASoundFreeHand() throws Exception {
		tool("Paint");
		// A drag from 1 s to 3 s at 440 Hz should give a sound from about 1 to 3 s, within 0.1 s,
		// at about 440 Hz, within 20 Hz.
		drag(at(1, 440), at(3, 440));
		SimpleSound s = only();
		assertEquals(1, s.getStart(), 0.1);
		assertEquals(3, s.getEnd(), 0.1);
		assertEquals(440, s.getPoint(0).getF(), 20);
	}

	@Test
	public void drawPlacesPointByPointUntilDoubleClick() throws Exception {
		tool("Draw");
		// Two single clicks place points, and the third click, sent with count 2, places the last
		// point and ends the sound, giving three points.
		click(at(1, 300), 1);
		click(at(2, 600), 1);
		click(at(3, 600), 2);
		SimpleSound s = only();
		assertEquals(3, s.getPointCount());
		assertEquals(600, s.getPoint(1).getF(), 30);
	}

	@Test
	public void selectByClickAndRubberBandThenMove() throws Exception {
		paint(1, 2, 440);
		paint(3, 4, 880);
		tool("Select");
		// A click at 4 s and 100 Hz hits neither sound, which lie at 440 and 880 Hz. The click at
		// 1.5 s selects one sound. The band from 0.5 s at 2000 Hz to 4.5 s at 200 Hz encloses
		// both.
		click(at(4, 100), 1);
		assertEquals(0, selection().getSelectionCount());
		click(at(1.5, 440), 1);
		assertEquals(1, selection().getSelectionCount());
		drag(at(0.5, 2000), at(4.5, 200));
		assertEquals(2, selection().getSelectionCount());
		click(at(1.5, 440), 1);
		// Dragging from the first sound by 1 s moves its start from 1 to about 2 s; the lower
		// start is checked because the second sound starts at 3 s.
		drag(at(1.5, 440), at(2.5, 440));
		double start = Math.min(((SimpleSound)piece().getSounds().get(0)).getStart(), ((SimpleSound)piece().getSounds().get(1)).getStart());
		assertEquals(2, start, 0.15);
	}

	@Test
	public void rubberBandOutsideIntersectModeTakesOnlyWholeSounds() throws Exception {
		paint(1, 2, 440);
		paint(3, 4, 880);
		tool("Select");
		// The interactor's rectangle selects leave intersect mode only for this test and return to
		// it in finally, since the program is shared. A band that ends at 3.5 s encloses the first
		// sound whole but only half of the second, so only the first is selected.
		State interactor = pm.getActiveView().getInteractor();
		try {
			intersectTest(interactor, false);
			drag(at(0.5, 2000), at(3.5, 200));
			assertEquals(1, selection().getSelectionCount());
			assertTrue(selection().isSelected(piece().getSounds().get(0)));
		} finally {
			intersectTest(interactor, true);
		}
	}

	/** Sets the mode of each rectangle select under s; the tools make theirs in intersect mode. */
	static void intersectTest(State s, boolean on) {
		// Recurses through every child state, so a rectangle select at any depth is set.
		if (s instanceof RectangleSelect)
			((RectangleSelect) s).setIntersectTest(on);
		for (Object k : s.getStates())
			intersectTest((State) k, on);
	}

	@Test
	public void selectResizesWithTheRightHandle() throws Exception {
		paint(1, 3, 440);
		tool("Select");
		selectAt(at(2, 440));
		// the handle sits at the middle of the right side of the selection's box
		drag(at(only().getEnd(), 440), at(4, 440));
		// Dragging the right handle from 3 to 4 s lengthens the sound and leaves its start at 1.
		assertEquals(4, only().getEnd(), 0.1);
		assertEquals(1, only().getStart(), 0.1);
	}

	/** Dragging a pattern's left handle with snap to tempo puts its start on the grid and leaves its end. */
	@Test
	public void snappedLeftResizeOfAPatternKeepsItsEnd() throws Exception {
		paint(1, 3, 440);
		choose("Select All");
		choose("Make Pattern");
		AbstractSoundInstance s = (AbstractSoundInstance)piece().getSounds().get(0);
		double start = s.getStart(), end = s.getEnd();
		choose("Time Scale", "Other..."); // a piece has no time scale to snap to until one is made
		final Window editor = window("Other...");
		press(editor, "+");
		// The new time scale is the last one in the piece's timeScales property; choosing it by
		// name in the Time Scale menu gives snapping a grid.
		org.zennenor.upic.app.panes.ScaleEditor.ScalesArray scales = (org.zennenor.upic.app.panes.ScaleEditor.ScalesArray)piece().getProp("timeScales");
		edt(new Runnable() {
			public void run() { editor.dispose(); }
		});
		choose("Time Scale", scales.getScale(scales.getScales().size() - 1).getName());
		ScoreGrid grid = ((PieceVisualization)pm.getActiveView().getVisualization()).getScoreGrid();
		// Snapping is set on the grid directly and cleared in finally, so later tests drag without
		// it.
		grid.setSnapTime(true);
		try {
			tool("Select");
			selectAt(at((start + end) / 2, 440));
			// The press at the instance's start takes its left handle. Dragging 0.3 s to the right
			// moves the start onto the grid, while the end must stay where it was, to within 1e-9.
			drag(at(start, 440), at(start + 0.3, 440));
		} finally {
			grid.setSnapTime(false);
		}
		s = (AbstractSoundInstance)piece().getSounds().get(0);
		assertEquals(end, s.getEnd(), 1e-9);
	}

	@Test
	public void editMovesAPointOfTheEnvelope() throws Exception {
		org.zennenor.upic.app.panes.EnvelopeEditor editor = component(frame(), org.zennenor.upic.app.panes.EnvelopeEditor.class);
		// The default envelope is cloned with the "clone current and edit it" button, and the
		// clone is taken as the last of the piece's envelopes.
		selectInTree(editor, "default");
		AbstractButton copy = null;
		for (Component c : components(editor))
			if (c instanceof AbstractButton && "clone current and edit it".equals(((AbstractButton)c).getToolTipText())) copy = (AbstractButton)c;
		final AbstractButton b = copy;
		edt(new Runnable() {
			public void run() { b.doClick(); }
		});
		org.zennenor.upic.model.Envelope env = (org.zennenor.upic.model.Envelope)pm.getPiece().getEnvelopes().get(pm.getPiece().getEnvelopes().size() - 1);
		org.zennenor.util.view.View v = component(editor, org.zennenor.util.view.View.class);
		// The drag must reach the envelope editor's own view, so the static view is swapped and
		// restored in finally for later tests.
		Component saved = view;
		view = v.getComponent();
		try {
			TimePoint p = env.getPoint(2); // 0.8, 0.75
			// onView is used because envelope points are already in the view's units; dragging the
			// third point straight down to 0.25 changes only its value.
			drag(onView(v, p.getT(), p.getF()), onView(v, p.getT(), 0.25));
		} finally {
			view = saved;
		}
		assertEquals(0.25, env.getPoint(2).getF(), 0.05);
	}

	/**
	 * Like at, but x and y go into the view transform without normalising.
	 */
	static Point2D onView(org.zennenor.util.view.View v, double x, double y) {
		Point2D p = v.getViewTransform().transform(new Point2D.Double(x, y), null);
		return v.getContext().getDisplayToView() == null ? p : v.getContext().getDisplayToView().transform(p, null);
	}

	@Test
	public void editInsertsAndMovesPointsOfTheSelectedSound() throws Exception {
		paint(1, 3, 440);
		tool("Select");
		selectAt(at(2, 440));
		tool("Edit");
		int points = only().getPointCount();
		click(at(2, 440), 1); // on the line between two points
		assertEquals(points + 1, only().getPointCount());
		// The end point at 3 s is dragged up to 880 Hz; the first point must stay at 440 Hz.
		drag(at(3, 440), at(3, 880));
		SimpleSound s = only();
		assertEquals(880, s.getPoint(s.getPointCount() - 1).getF(), 40);
		assertEquals(440, s.getPoint(0).getF(), 1);
	}

	@Test
	public void snapButtonsAndLevelOfNewSounds() throws Exception {
		Tools tools = component(frame(), Tools.class);
		PieceVisualization viz = (PieceVisualization)pm.getActiveView().getVisualization();
		// Each snap button is found by its tooltip. The third loop clicks every button whose
		// tooltip starts with "snap to", so both snaps are turned off again.
		for (Component c : components(tools))
			if (c instanceof AbstractButton && "snap to pitch".equals(((AbstractButton)c).getToolTipText()))
				((AbstractButton)c).doClick();
		assertTrue(viz.getScoreGrid().isSnapPitch());
		for (Component c : components(tools))
			if (c instanceof AbstractButton && "snap to tempo".equals(((AbstractButton)c).getToolTipText()))
				((AbstractButton)c).doClick();
		assertTrue(viz.getScoreGrid().isSnapTime());
		for (Component c : components(tools))
			if (c instanceof AbstractButton && ((AbstractButton)c).getToolTipText() != null && ((AbstractButton)c).getToolTipText().startsWith("snap to"))
				((AbstractButton)c).doClick();
		assertFalse(viz.getScoreGrid().isSnapTime() || viz.getScoreGrid().isSnapPitch());
		// The first combo box in Tools sets the level of new sounds. Index 1 is stored as the
		// activeLevel preference 0.25, which the painted sound then takes.
		final JComboBox level = component(tools, JComboBox.class);
		edt(new Runnable() {
			public void run() { level.setSelectedIndex(1); } // level 2
		});
		assertEquals(0.25, (Double)Context.get().getPref("activeLevel", null), 1e-9);
		tool("Paint");
		drag(at(1, 450), at(2, 450));
		assertEquals(0.25, only().getLevel(), 1e-9);
	}

	@Test
	public void tagPanelSetsSelectsAndHidesByTag() throws Exception {
		paint(1, 2, 440);
		paint(3, 4, 880);
		choose("Select All");
		final ObjectSelection sel = selection();
		// Only the first sound stays selected, so the tag typed next goes to it alone.
		final Object first = piece().getSounds().get(0);
		edt(new Runnable() {
			public void run() { sel.setSelected(piece().getSounds().get(1), false); }
		});
		TagPanel panel = component(frame(), TagPanel.class);
		// The last text field in the tag panel is taken as the field that creates tags.
		final JTextField create = (JTextField)components(panel).get(indexOfLast(panel));
		edt(new Runnable() {
			public void run() {
				create.setText("bells");
				create.postActionEvent();
			}
		});
		assertTrue(((SimpleSound)first).hasTag("bells"));
		choose("Select All");
		// After Select All, Deselect by the "bells" tag leaves only the second sound selected;
		// Hide then puts the first sound into the view's filter.
		tagMenu(panel, "bells", "Deselect");
		assertEquals(1, selection().getSelectionCount());
		tagMenu(panel, "bells", "Hide");
		assertTrue(((MainVisualization)pm.getActiveView().getVisualization()).filter().contains(first));
	}

	/**
	 * Returns -1 when the panel has no text field.
	 */
	static int indexOfLast(TagPanel panel) {
		int last = -1, i = 0;
		for (Component c : components(panel)) {
			if (c instanceof JTextField) last = i;
			i++;
		}
		return last;
	}

	/** Presses the tag in the tag cloud and chooses from the menu it shows. */
	static void tagMenu(TagPanel panel, String tag, String item) throws Exception {
		// The pause and the empty event-thread task give the cloud time to rebuild its labels
		// after the tag change; then the label is polled for up to 40 × 50 ms.
		Thread.sleep(300);
		edt(new Runnable() {
			public void run() {}
		});
		final TagCloud cloud = component(panel, TagCloud.class);
		Component label = null;
		for (int i = 0; i < 40 && label == null; i++, Thread.sleep(50))
			for (Component c : components(cloud))
				if (c instanceof JLabel && ((JLabel)c).getText().contains(tag)) label = c;
		assertNotNull(label);
		final Component l = label;
		edt(new Runnable() {
			public void run() {
				// A button-1 press on the label opens the tag's popup menu. The first showing
				// JPopupMenu in any window is used: its item is clicked and the popup hidden.
				l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		for (Window w : Window.getWindows())
			for (Component c : components(w))
				if (c instanceof JPopupMenu && c.isShowing()) {
					final AbstractButton b = button((JPopupMenu)c, item);
					edt(new Runnable() {
						public void run() {
							b.doClick();
							((JPopupMenu)b.getParent()).setVisible(false);
						}
					});
					return;
				}
		fail("no tag menu");
	}

	@Test
	public void toolbarsSubmenuHidesAndShowsABar() throws Exception {
		TimeToolbar bar = component(frame(), TimeToolbar.class);
		choose("Tools", "Toolbars", "Time Controls");
		// The same menu item toggles the bar: the first choice hides it and the second shows it
		// again.
		assertFalse(bar.isShowing());
		choose("Tools", "Toolbars", "Time Controls");
		assertTrue(bar.isShowing());
	}

	/** Group, bar, beat and zoom typed in the Time Controls set the score's visible start and span. */
	@Test
	public void timeControlsShowTheTypedBeat() throws Exception {
		// A time scale is made as in the snapping test, so the time controls have bars and beats
		// to work with.
		choose("Time Scale", "Other...");
		final Window editor = window("Other...");
		press(editor, "+");
		org.zennenor.upic.app.panes.ScaleEditor.ScalesArray scales = (org.zennenor.upic.app.panes.ScaleEditor.ScalesArray)piece().getProp("timeScales");
		String name = scales.getScale(scales.getScales().size() - 1).getName();
		edt(new Runnable() {
			public void run() { editor.dispose(); }
		});
		choose("Time Scale", name);
		settle(); // the score finds its time scale when it is drawn
		final TimeToolbar bar = component(frame(), TimeToolbar.class);
		final java.util.List<javax.swing.JFormattedTextField> fields = new java.util.ArrayList<javax.swing.JFormattedTextField>();
		for (Component c : components(bar))
			if (c instanceof javax.swing.JFormattedTextField) fields.add((javax.swing.JFormattedTextField)c);
		final org.zennenor.upic.app.view.TimeScale scale = ((org.zennenor.upic.app.view.ScoreGrid)((MainVisualization)pm.getActiveView().getVisualization()).getBackground()).timeScale();
		// Counting starts at 0 or 1 as the scale says, so group first, bar first + 1 and beat
		// first + 2 mean one bar and two beats after the start.
		final int first = scale.isStartAt0() ? 0 : 1;
		edt(new Runnable() {
			public void run() {
				fields.get(0).setValue(null);      // a field left empty fails once, and the bar goes on working
				// An empty field is expected to throw a NullPointerException once; it is caught so
				// the rest of the task still runs.
				try { fields.get(0).postActionEvent(); } catch (NullPointerException e) { }
				fields.get(0).setValue(first);     // group
				fields.get(1).setValue(first + 1); // bar
				fields.get(2).setValue(first + 2); // beat
				fields.get(3).setValue(4);         // zoom: 4 beats
				component(bar, JComboBox.class).setSelectedIndex(2);
				fields.get(3).postActionEvent();
			}
		});
		double beat = 60 / scale.getBeatsPerMinute(), duration = piece().getDuration();
		java.awt.geom.AffineTransform t = pm.getActiveView().getViewTransform();
		// The visible start is -translateX / scaleX, in 0–1 units, times the duration. It must
		// equal beatsPerBar + 2 beats; for example, 4 beats per bar at 120 bpm gives 6 × 0.5 = 3
		// s. The visible span, duration / scaleX, must equal the 4 beats typed as zoom.
		assertEquals((scale.getBeatsPerBar() + 2) * beat, -t.getTranslateX() / t.getScaleX() * duration, 1e-6);
		assertEquals(4 * beat, duration / t.getScaleX(), 1e-6);
		assertEquals(first + 1, ((Number)fields.get(1).getValue()).intValue());
		// Show All puts the whole piece back in view for later tests.
		choose("View", "Show All");
	}

	@Test
	public void recalibrateMeasuresTheRenderingSpeedAgain() throws Exception {
		// Setting the value to 1.5 first means any change afterwards shows that Recalibrate
		// measured again.
		PieceRenderer.SOUNDS_IN_REALTIME = 1.5; // as if calibrated: only Recalibrate measures again
		choose("Tools", "Recalibrate");
		assertTrue(PieceRenderer.SOUNDS_IN_REALTIME != 1.5);
	}

	@Test
	public void keyboardShownBesideThePieceAndZoomSliders() throws Exception {
		PianoView piano = component(frame(), PianoView.class);
		assertTrue(piano.isShowing());
		// Keyboard toggles the piano view off and then on again, so it is shown for later tests.
		choose("Tools", "Keyboard");
		assertFalse(piano.isShowing());
		choose("Tools", "Keyboard");

		final JRangeSlider horizontal = component(frame(), JRangeSlider.class);
		double scale = pm.getActiveView().getViewTransform().getScaleX();
		edt(new Runnable() {
			// Setting the first range slider to 0.25, 0.5 is expected to show half as much time
			// and so double the horizontal scale, to within 1%.
			public void run() { horizontal.getModel().setValue(0.25, 0.5); }
		});
		assertEquals(2 * scale, pm.getActiveView().getViewTransform().getScaleX(), scale * 0.01);
	}
}
