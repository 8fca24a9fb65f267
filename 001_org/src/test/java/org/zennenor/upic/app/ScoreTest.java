/*
 * Each test drives the shared main window the way a user would, by sending synthetic mouse, key
 * and menu events, and then reads the resulting Piece to check what happened. newPiece reuses the
 * window cached by StartupTest and installs an empty Piece before every test. at() turns a time in
 * seconds and a frequency in Hz into a view pixel, and press, drag, click and draw send events to
 * that pixel. Every UI action goes through invokeAndWait, so an assertion runs only after the
 * event thread has handled the action. A menu item that opens a modal dialog must be started with
 * menuLater and then closed with answer, which joins that thread.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.HighCContext;
import org.zennenor.util.MainFrame;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.interaction.InteractionEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachine;
import org.zennenor.util.view.interaction.StateMachineAdapter;
import org.zennenor.util.view.interaction.tools.RectangleSelect;

/**
 * Drawing and editing the score of the started program: the tools, then the Edit, View and
 * Effects menus, each on a new piece.
 */
public class ScoreTest {
	/**
	 * press and drag add this button-1 down mask to their modifiers; release and clicked events
	 * carry no modifiers, as they do after a real release.
	 */
	static final int B1 = InputEvent.BUTTON1_DOWN_MASK;
	/**
	 * StartupTest.openMainWindow caches this frame in a static field, so every test in the JVM
	 * works on the same window and must leave shared settings as it found them.
	 */
	MainFrame frame;
	/**
	 * The first window registered with the context, cast to PieceWorkspace; newPiece replaces its
	 * document, and the selection and playback state are read from it.
	 */
	PieceWorkspace app;
	/**
	 * The first CursorView found in the frame's component tree; every mouse and key event is sent
	 * to it.
	 */
	CursorView view;

	@Before
	public void newPiece() throws Exception {
		frame = StartupTest.openMainWindow();
		app = (PieceWorkspace) HighCContext.getInstance().getWindows().get(0);
		view = (CursorView) StartupTest.find(frame, CursorView.class, new ArrayList()).get(0);
		// The document is swapped on the event thread, so each test begins with no sounds instead
		// of whatever the previous test left behind.
		edt(new Runnable() {
			public void run() {
				app.setDocument(new Piece());
			}
		});
	}

	/**
	 * invokeAndWait blocks until r has run on the event thread, so it must not be called from that
	 * thread; an exception thrown by r reaches the caller wrapped in an InvocationTargetException.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The result of c, run on the event thread after the events queued before it. */
	static Object edt(Callable c) throws Exception {
		// The FutureTask keeps whatever c returns or throws, and task.get hands back that result
		// or rethrows the failure as an ExecutionException on the calling thread.
		FutureTask task = new FutureTask(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	Piece piece() {
		return (Piece) app.getDocument();
	}

	List sounds() {
		return piece().getSounds();
	}

	/**
	 * The count comes from the workspace's selection model, not from the view.
	 */
	int selected() {
		return app.getSelection().getSelectedCount();
	}

	/**
	 * The pixel of the view showing time t (seconds) and frequency f (Hz), once the event queue is
	 * empty (a tool's longer hint wraps the status bar and shrinks the view a few events after the
	 * click). Worked out on the event thread: painting there rebuilds the same painter's transform.
	 */
	Point2D at(final double t, final double f) throws Exception {
		// The loop checks up to 50 times whether the queue is empty, and each check is itself an
		// invokeAndWait round trip. It stops early once the queue is empty and goes on anyway
		// after the 50th check.
		final java.awt.EventQueue queue = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
		for (int i = 0; i < 50 && !(Boolean) edt(new Callable() {
			public Object call() {
				return queue.peekEvent() == null;
			}
		}); i++)
			;
		return (Point2D) edt(new Callable() {
			public Object call() {
				// begin can install a different current painter, so the old one is saved here and
				// put back afterwards to leave later painting unchanged.
				ViewPainter old = ViewPainter.current();
				view.getDispatcher().begin(null);
				// The view transform is copied because concatenate changes its receiver; the
				// dispatcher's own transform must stay as it is.
				AffineTransform device = new AffineTransform(view.getDispatcher().getViewTransform());
				ViewPainter.setCurrent(old);
				// Concatenating means a model point goes through the view's zoom and pan first and
				// then through the device transform.
				device.concatenate(view.getTransform());
				// In model space, x is the time as a fraction of the piece's duration and y is
				// fToLinear of the frequency. For example, t = 2 in an 8 s piece gives x = 0.25.
				return device.transform(new Point2D.Double(t / piece().getDuration(), TimePoint.fToLinear(f)), null);
			}
		});
	}

	void mouse(final int id, final Point2D p, final int modifiers, final int clicks) throws Exception {
		edt(new Runnable() {
			public void run() {
				// The event is handed straight to the view instead of being posted to the queue.
				// Its coordinates are rounded to the nearest pixel, it reports button 1, and it is
				// never a popup trigger.
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers,
						(int) Math.round(p.getX()), (int) Math.round(p.getY()), clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	void press(Point2D p, int modifiers) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, p, B1 | modifiers, 1);
	}

	void release(Point2D p) throws Exception {
		mouse(MouseEvent.MOUSE_RELEASED, p, 0, 1);
	}

	/**
	 * All three events carry the same click count, so a count of 2 reaches the tool as a
	 * double-click on its press, its release and its clicked event.
	 */
	void click(Point2D p, int count) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, p, B1, count);
		mouse(MouseEvent.MOUSE_RELEASED, p, 0, count);
		mouse(MouseEvent.MOUSE_CLICKED, p, 0, count);
	}

	void drag(Point2D from, Point2D to, int modifiers) throws Exception {
		press(from, modifiers);
		// The drag makes five evenly spaced steps and the last one lands exactly on the target;
		// from x = 100 to x = 200 the steps are 120, 140, 160, 180 and 200.
		for (int i = 1; i <= 5; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(from.getX() + (to.getX() - from.getX()) * i / 5,
					from.getY() + (to.getY() - from.getY()) * i / 5), B1 | modifiers, 1);
		release(to);
	}

	/** A key pressed and released while the view has the focus. */
	void key(final int code, final int modifiers) throws Exception {
		edt(new Runnable() {
			public void run() {
				// The listeners are called directly, so the key does not depend on the view really
				// owning the focus. Each listener gets both the press and the release before the
				// next listener is called.
				for (java.awt.event.KeyListener l : view.getKeyListeners()) {
					l.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
							KeyEvent.CHAR_UNDEFINED));
					l.keyReleased(new KeyEvent(view, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code,
							KeyEvent.CHAR_UNDEFINED));
				}
			}
		});
	}

	void doClick(final AbstractButton b) throws Exception {
		edt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	void tool(String name) throws Exception {
		// Every toggle button whose action command equals name is clicked; if none matches,
		// nothing happens and no error is raised.
		for (Object o : StartupTest.find(frame, JToggleButton.class, new ArrayList()))
			if (name.equals(((JToggleButton) o).getActionCommand()))
				doClick((AbstractButton) o);
	}

	/** Clicks the menu item reached by the given texts, e.g. "Edit", "Copy". */
	void menu(String... path) throws Exception {
		// doClick waits on the event thread until the item's action returns, so an item that opens
		// a modal dialog would block here; such items need menuLater.
		doClick(StartupTest.item(frame, path));
	}


	/** The thread of the last menuLater: it ends when the item's action has ended. */
	Thread later;

	/** Clicks the menu item later, for items that open a modal dialog. */
	void menuLater(final String... path) throws Exception {
		// menu runs on its own thread, which blocks behind the modal dialog while the test thread
		// stays free to answer it. A failure on that thread is rethrown there and does not reach
		// the test.
		later = new Thread(new Runnable() {
			public void run() {
				try {
					menu(path);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		later.start();
	}

	/** Waits for a modal dialog, types text in its first text field (if any), clicks the button. */
	void answer(final String text, String button) throws Exception {
		// Looks up to 100 times, 100 ms apart, for about 10 s in all. A showing dialog without the
		// button is skipped, and the text goes into the first text field in the dialog's tree
		// order.
		for (int i = 0; i < 100; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					List fields = StartupTest.find(w, javax.swing.JTextField.class, new ArrayList());
					final AbstractButton b = StartupTest.button(w, button);
					if (b == null)
						continue;
					if (text != null) {
						final javax.swing.JTextField field = (javax.swing.JTextField) fields.get(0);
						edt(new Runnable() {
							public void run() {
								field.setText(text);
							}
						});
					}
					doClick(b);
					// Joining the menuLater thread makes the item's action finish before the
					// caller asserts, so menuLater has to be called before answer.
					later.join();
					return;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + button);
	}

	/** Draws a sound with the Draw tool: a click at each point, a double-click at the last. */
	Sound draw(double t0, double f0, double t1, double f1) throws Exception {
		// The second single click adds the end point, and the double-click at the same spot ends
		// the sound without adding a third point, as drawToolDrawsASoundFromLeftToRight checks.
		// The new sound is taken to be the last one in the piece's list.
		tool("Draw");
		click(at(t0, f0), 1);
		click(at(t1, f1), 1);
		click(at(t1, f1), 2);
		return (Sound) sounds().get(sounds().size() - 1);
	}

	@Test
	public void drawToolDrawsASoundFromLeftToRight() throws Exception {
		Sound s = draw(1, 220, 3, 440);
		assertEquals(1, sounds().size());
		assertEquals(2, ((SimpleSound) s).getPointCount());
		// A tolerance of 0.1 s allows for positions that were rounded to whole pixels on the way
		// in.
		assertEquals(1, s.getStart(), 0.1);
		assertEquals(3, s.getEnd(), 0.1);
		assertEquals(1, selected());
	}

	@Test
	public void paintToolPaintsFreeHand() throws Exception {
		tool("Paint");
		press(at(1, 220), 0);
		// The drag runs from t = 1.25 to t = 4 in steps of 0.25 s. The frequency rises by 200 Hz
		// per second up to 520 Hz at t = 2.5 and then falls back; t = 2 gives 420 Hz, and t = 4
		// gives 220 Hz.
		for (double t = 1.25; t <= 4; t += 0.25)
			mouse(MouseEvent.MOUSE_DRAGGED, at(t, t < 2.5 ? 220 + (t - 1) * 200 : 520 - (t - 2.5) * 200), B1, 1);
		release(at(4, 220));
		assertEquals(1, sounds().size());
		SimpleSound s = (SimpleSound) sounds().get(0);
		// More than two points means the freehand tool keeps the points along the drag, not just
		// its two ends.
		assertTrue(s.getPointCount() > 2);
		assertEquals(1, s.getStart(), 0.1);
		assertEquals(4, s.getEnd(), 0.1);
	}

	@Test
	public void selectToolSelectsMovesAndResizes() throws Exception {
		Sound a = draw(1, 300, 3, 300);
		Sound b = draw(5, 300, 7, 300);
		tool("Select");
		// This click lands in the middle of the first sound, which spans 1 s to 3 s.
		click(at(2, 300), 1);
		assertEquals(1, selected());
		assertTrue(app.getSelection().isSelected(sounds().get(0)));
		// Dragging the selected sound 1 s to the right moves its start from 1 to 2.
		drag(at(2, 300), at(3, 300), 0);
		assertEquals(2, ((Sound) sounds().get(0)).getStart(), 0.1);
		// This rectangle, from 0.2 s at 100 Hz to 7.5 s at 1000 Hz, encloses both sounds.
		drag(at(0.2, 100), at(7.5, 1000), 0);
		assertEquals(2, selected());
		// the right handle of the selection box stretches the sounds in time.
		drag(at(7, 300), at(9, 300), 0);
		// The selection box now runs from 2 s to 7 s. Stretching its right edge to 9 s keeps the
		// left edge, so the first sound still starts at 2, and the last sound ends at 9.
		assertEquals(2, ((Sound) sounds().get(0)).getStart(), 0.1);
		assertEquals(9, ((Sound) sounds().get(1)).getEnd(), 0.1);
	}

	/** Dragging a pattern's left handle with snap to time puts its start on the grid and leaves its end. */
	@Test
	public void snappedLeftResizeOfAPatternKeepsItsEnd() throws Exception {
		draw(1, 300, 3, 300);
		menu("Edit", "Select All");
		menu("Effects", "Make Pattern");
		// Make Pattern leaves a single pattern sound at index 0, and its bounds are read here
		// before the resize.
		double start = ((Sound) sounds().get(0)).getStart(), end = ((Sound) sounds().get(0)).getEnd();
		org.zennenor.upic.app.view.ScoreGrid grid = ((org.zennenor.upic.app.view.ContextProviderVisualization) view
				.getVisualization()).getScoreGrid();
		// The grid belongs to the shared window, so time snapping is switched off again in the
		// finally block for the tests that come after.
		grid.setSnapTime(true);
		try {
			tool("Select");
			// The drag starts on the pattern's left edge and moves it 0.3 s to the right.
			drag(at(start, 300), at(start + 0.3, 300), 0);
		} finally {
			grid.setSnapTime(false);
		}
		assertEquals(end, ((Sound) sounds().get(0)).getEnd(), 1e-9);
	}

	@Test
	public void rectangleSelectOutsideIntersectModeTakesOnlyWholeSounds() throws Exception {
		draw(1, 300, 3, 300);
		draw(5, 300, 7, 300);
		tool("Select");
		State interactor = view.getInteractor();
		try {
			// With intersect mode off, the rectangle from 0.2 s to 6 s contains all of the first
			// sound (1–3 s) but only part of the second (5–7 s), so only the first sound is
			// selected.
			intersectTest(interactor, false);
			drag(at(0.2, 100), at(6, 1000), 0);
			assertEquals(1, selected());
			assertTrue(app.getSelection().isSelected(sounds().get(0)));
		} finally {
			// Intersect mode is restored because the interactor belongs to the shared window.
			intersectTest(interactor, true);
		}
	}

	/** Sets the mode of each rectangle select under s; the tools make theirs in intersect mode. */
	static void intersectTest(State s, boolean on) {
		// Walks the state tree depth first; a state whose getStates is null has no children.
		if (s instanceof RectangleSelect)
			((RectangleSelect) s).setIntersectTest(on);
		if (s.getStates() != null)
			for (Object k : s.getStates())
				intersectTest((State) k, on);
	}

	@Test
	public void stateMachineListenersHearOfSuspendAndResume() {
		StateMachine machine = new StateMachine();
		final List heard = new ArrayList();
		machine.addStateMachineListener(new StateMachineAdapter() {
			public void transitionFired(InteractionEvent e) {
				// Each transition records whether the machine was active at that moment, so
				// suspend followed by resume gives false and then true.
				heard.add(Boolean.valueOf(((StateMachine) e.getSource()).isActive()));
			}
		});
		machine.suspend();
		machine.resume();
		assertEquals("[false, true]", heard.toString());
	}

	@Test
	public void stateMachineListenersHearOfReset() {
		final StateMachine machine = new StateMachine();
		final List heard = new ArrayList();
		machine.addStateMachineListener(new StateMachineAdapter() {
			public void transitionFired(InteractionEvent e) {
				// A reset reports the machine itself as the state of its transition.
				heard.add(e.getState() == machine ? "reset" : "other");
			}
		});
		machine.reset();
		assertEquals("[reset]", heard.toString());
	}

	@Test
	public void editToolInsertsAndMovesPoints() throws Exception {
		draw(1, 300, 5, 300);
		tool("Edit");
		// Clicking on the line at 3 s inserts a point between the two drawn ones, which gives
		// three points.
		click(at(3, 300), 1);
		SimpleSound s = (SimpleSound) sounds().get(0);
		assertEquals(3, s.getPointCount());
		// With Shift held, the middle point moves in time only: it ends at t = 4 while its
		// frequency stays within 10 Hz of 300.
		drag(at(s.getPoint(1).getT(), 300), at(4, 600), InputEvent.SHIFT_DOWN_MASK);
		s = (SimpleSound) sounds().get(0);
		assertEquals(4, s.getPoint(1).getT(), 0.1);
		assertEquals(300, s.getPoint(1).getF(), 10);
	}

	@Test
	public void spaceStartsAndStopsPlayback() throws Exception {
		draw(0.5, 440, 1, 440);
		// Space toggles playback, so one press starts it and a second press stops it.
		key(KeyEvent.VK_SPACE, 0);
		assertTrue(app.isRunning());
		key(KeyEvent.VK_SPACE, 0);
		assertFalse(app.isRunning());
	}

	@Test
	public void editMenuClipboardAndUndo() throws Exception {
		draw(1, 300, 2, 300);
		draw(3, 300, 4, 300);
		// The counts go 2 → 4 after Paste, back to 2 after Undo, 4 after Redo, 0 after cutting
		// everything, 4 after Paste, and 0 after Delete. The last step shows that pasted sounds
		// end up selected.
		menu("Edit", "Select All");
		assertEquals(2, selected());
		menu("Edit", "Copy");
		menu("Edit", "Paste");
		assertEquals(4, sounds().size());
		menu("Edit", "Undo");
		assertEquals(2, sounds().size());
		menu("Edit", "Redo");
		assertEquals(4, sounds().size());
		menu("Edit", "Select All");
		menu("Edit", "Cut");
		assertEquals(0, sounds().size());
		menu("Edit", "Paste");
		assertEquals(4, sounds().size());
		menu("Edit", "Delete");
		assertEquals(0, sounds().size());
		draw(1, 300, 2, 300);
		// The sound that was just drawn is selected, so Duplicate copies it and the piece holds
		// two sounds.
		menu("Edit", "Duplicate");
		assertEquals(2, sounds().size());
	}

	@Test
	public void cutAndPasteWithNothingSelectedKeepsTheSoundsPlace() throws Exception {
		draw(3, 300, 4, 300);
		menu("Edit", "Select All");
		menu("Edit", "Cut");
		// Cutting leaves nothing selected. The paste that follows must then put the sound back at
		// its old start of 3 s.
		assertEquals(0, selected());
		menu("Edit", "Paste");
		assertEquals(1, sounds().size());
		assertEquals(3, ((Sound) sounds().get(0)).getStart(), 0.1);
	}

	@Test
	public void effectsMenuMakesAndUngroupsPatterns() throws Exception {
		draw(1, 300, 2, 300);
		draw(3, 300, 4, 300);
		menu("Edit", "Select All");
		// The two sounds become a single pattern sound backed by one template. Ungroup Pattern
		// restores two sounds, and Make As Waveform merges them into one again.
		menu("Effects", "Make Pattern");
		assertEquals(1, sounds().size());
		assertEquals(1, piece().getTemplates().size());
		menu("Effects", "Ungroup Pattern");
		assertEquals(2, sounds().size());
		menu("Edit", "Select All");
		menu("Effects", "Make As Waveform");
		assertEquals(1, sounds().size());
	}

	@Test
	public void ungroupingTwoInstancesOfAPatternGivesEachCopyItsOwnName() throws Exception {
		draw(1, 300, 2, 300);
		draw(3, 300, 4, 300);
		menu("Edit", "Select All");
		// The frequency modulation links the two sounds before they are grouped. Duplicate then
		// creates a second instance of the pattern, so ungrouping everything gives four sounds,
		// which must have four distinct names.
		menu("Effects", "Modulate Frequency");
		menu("Effects", "Make Pattern");
		menu("Edit", "Select All");
		menu("Edit", "Duplicate");
		menu("Edit", "Select All");
		menu("Effects", "Ungroup Pattern");
		assertEquals(4, sounds().size());
		java.util.Set names = new java.util.HashSet();
		for (Object s : sounds())
			names.add(((Sound) s).getName());
		assertEquals(4, names.size());
		// Each copy of the link joins its own pair of sounds.
		assertFalse(piece().getModulator(0).equals(piece().getModulator(1)));
	}

	@Test
	public void viewMenuHidesAndShowsSounds() throws Exception {
		draw(1, 300, 2, 300);
		draw(3, 300, 4, 300);
		tool("Select");
		click(at(1.5, 300), 1);
		menu("View", "Hide Selection");
		// Hide Selection hides the one selected sound, so the filter has one entry; Show All sets
		// the filter back to null.
		assertEquals(1, ((org.zennenor.util.view.MainVisualization) view.getVisualization()).filter().size());
		menu("View", "Show All");
		assertEquals(null, ((org.zennenor.util.view.MainVisualization) view.getVisualization()).filter());
		click(at(1.5, 300), 1);
		menu("View", "Hide Unselected");
		// The filter contains the second sound, the unselected one, so it holds the hidden sounds.
		assertTrue(((org.zennenor.util.view.MainVisualization) view.getVisualization()).filter().contains(sounds().get(1)));
		menu("View", "Show All");
		click(at(1.5, 300), 1);
		menu("View", "Zoom on Selection");
		// Zooming on the selected 1 s sound makes the horizontal scale larger than 5, and Overview
		// brings it back to exactly 1.
		assertTrue(view.getTransform().getScaleX() > 5);
		menu("View", "Overview");
		assertEquals(1, view.getTransform().getScaleX(), 1e-9);
	}

	@Test
	public void editMenuSetsPropertiesOfTheSelectedSounds() throws Exception {
		draw(1, 300, 2, 300);
		// These paths choose the waveform and envelope that Set Waveform and Set Envelope then
		// apply to the selected sounds; the stored names come back without the leading colon.
		app.setWaveformPath(piece().getDefaultPath(":base:WhiteNoise", Piece.waveformFinder));
		app.setEnvelopePath(piece().getDefaultPath(":base:flat", Piece.envelopeFinder));
		menu("Edit", "Select All");
		menu("Edit", "Set Waveform");
		menu("Edit", "Set Envelope");
		SimpleSound s = (SimpleSound) sounds().get(0);
		assertEquals("base:WhiteNoise", s.getWaveform());
		assertEquals("base:flat", s.getEnvelope());
		menuLater("Edit", "Set Level...");
		// Typing 5 in the level dialog gives the sound the level pitchToFrequency(5).
		answer("5", "OK");
		assertEquals(PieceWorkspace.pitchToFrequency(5), ((Sound) sounds().get(0)).getLevel(), 1e-9);
	}

	@Test
	public void editMenuSelectsFromWaveformAndLevel() throws Exception {
		draw(1, 300, 2, 300);
		app.setWaveformPath(piece().getDefaultPath(":base:WhiteNoise", Piece.waveformFinder));
		draw(3, 300, 4, 300);
		// Only the second sound was drawn after the waveform path changed, so only it matches the
		// current waveform.
		menu("Edit", "Select from Waveform");
		assertEquals(1, selected());
		assertTrue(app.getSelection().isSelected(sounds().get(1)));
		app.getSelection().clearSelection();
		menuLater("Edit", "Select from Level...");
		// Both dialogs are accepted with their default values and select both sounds, as does
		// Select from Envelope, since both sounds share the same envelope.
		answer(null, "OK");
		assertEquals(2, selected());
		app.getSelection().clearSelection();
		menuLater("Edit", "Select from Duration...");
		answer(null, "OK");
		assertEquals(2, selected());
		app.getSelection().clearSelection();
		menu("Edit", "Select from Envelope");
		assertEquals(2, selected());
	}

	@Test
	public void selectFromWaveformDeselectsTheOtherSounds() throws Exception {
		app.setWaveformPath(piece().getDefaultPath(":base:WhiteNoise", Piece.waveformFinder));
		draw(1, 300, 2, 300);
		app.setWaveformPath(piece().getDefaultPath(":base:Sine", Piece.waveformFinder));
		draw(3, 300, 4, 300);
		menu("Edit", "Select All");
		menu("Edit", "Select from Waveform");
		// Everything was selected beforehand, yet only the Sine sound is left, so this command
		// replaces the selection rather than adding to it.
		assertEquals(1, selected());
		assertFalse(app.getSelection().isSelected(sounds().get(0)));
	}

	@Test
	public void viewMenuMovesSoundsUpAndDown() throws Exception {
		Sound a = draw(1, 300, 2, 300);
		Sound b = draw(3, 300, 4, 300);
		tool("Select");
		click(at(1.5, 300), 1);
		menu("View", "Move to Front");
		// Either sound object may sit at index 1 after Move to Front, so the check accepts the
		// same object or any sound that starts before 2 s.
		assertTrue(sounds().get(1) == a || ((Sound) sounds().get(1)).getStart() < 2);
		menu("View", "Send to Back");
		// Send to Back puts the selected sound, which starts at 1 s, first in the list.
		assertEquals(1, ((Sound) sounds().get(0)).getStart(), 0.1);
	}

	@Test
	public void viewMenuScalesAndDisplayToggles() throws Exception {
		org.zennenor.upic.app.view.ContextProviderVisualization v = (org.zennenor.upic.app.view.ContextProviderVisualization) view
				.getVisualization();
		boolean score = v.getScoreGrid().isDrawScoreLines();
		menu("View", "Pitch Scale", "Show Score Lines");
		// Each toggle item flips its flag, so the checks compare against the value read just
		// before the click; the flags are not set back afterwards.
		assertEquals(!score, v.getScoreGrid().isDrawScoreLines());
		boolean levels = v.getSounds().isShowLevels();
		menu("View", "Show Levels");
		assertEquals(!levels, v.getSounds().isShowLevels());
		menu("View", "Time Scale", "Other...");
		boolean editor = false;
		for (java.awt.Window w : java.awt.Window.getWindows())
			editor |= w.isShowing() && !StartupTest.find(w, org.zennenor.upic.app.panes.TimeScaleEditor.class, new ArrayList()).isEmpty();
		assertTrue(editor);
	}

	@Test
	public void timeControlsMoveTheViewToTheEnteredBeat() throws Exception {
		final org.zennenor.upic.app.view.TimeScale ts = ((org.zennenor.upic.app.view.ContextProviderVisualization) view
				.getVisualization()).getScoreGrid().timeScale();
		float bpm = ts.getBeatsPerMinute();
		// The tempo lives in the shared window's time scale, so its earlier value is restored in
		// the finally block.
		ts.setBeatsPerMinute(120);
		try {
			final List fields = new ArrayList();
			edt(new Runnable() {
				public void run() {
					// A new toolbar is built for the workspace; the fourth formatted field in tree
					// order holds the length, and the first three hold the start.
					org.zennenor.upic.app.panes.TimeToolbar bar = new org.zennenor.upic.app.panes.TimeToolbar(app);
					((javax.swing.JComboBox) StartupTest.find(bar, javax.swing.JComboBox.class, new ArrayList()).get(0))
							.setSelectedIndex(2);
					StartupTest.find(bar, javax.swing.JFormattedTextField.class, fields);
					// group 1, bar 2, beat 1 (counted from 1) is 4 beats in, 2 s at 120 bpm; 8 beats last 4 s.
					String[] texts = { ts.isStartAt0() ? "0" : "1", ts.isStartAt0() ? "1" : "2", ts.isStartAt0() ? "0" : "1", "8" };
					for (int i = 0; i < 4; i++)
						((javax.swing.JFormattedTextField) fields.get(i)).setText(texts[i]);
					((javax.swing.JFormattedTextField) fields.get(3)).postActionEvent();
				}
			});
			AffineTransform t = view.getTransform();
			// The left edge of the view in seconds is −translateX / scaleX × duration, so a start
			// of 2 s needs translateX = −2 × scaleX / duration.
			assertEquals(2, -t.getTranslateX() / t.getScaleX() * piece().getDuration(), 1e-6);
			// The visible width is 1 / scaleX of the piece, so duration / scaleX must equal the 4
			// s that 8 beats take at 120 bpm.
			assertEquals(4, piece().getDuration() / t.getScaleX(), 1e-6);
		} finally {
			ts.setBeatsPerMinute(bpm);
		}
	}

	/** The view's tooltip at the event, asked on the event thread as the tooltip manager asks. */
	String tip(final MouseEvent e) throws Exception {
		return (String) edt(new Callable() {
			public Object call() {
				return view.getToolTipText(e);
			}
		});
	}

	@Test
	public void viewMenuShowsAndHidesTooltips() throws Exception {
		AbstractButton item = StartupTest.item(frame, "View", "Show Tooltips");
		Point2D p = at(0.5, 440);
		MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
				(int) p.getX(), (int) p.getY(), 0, false);
		edt(new Runnable() {
			public void run() {
				// The frame is brought to the front and given focus, and the test then waits up to
				// 2 s for it to become active before asking for tooltips.
				frame.toFront();
				view.requestFocus();
			}
		});
		for (int i = 0; i < 20 && !frame.isActive(); i++)
			Thread.sleep(100);
		// The starting state comes from the check item. Each click flips both the item and whether
		// the view returns a tooltip, and two clicks restore the starting state.
		boolean shown = item.isSelected();
		assertEquals(shown, tip(e) != null);
		menu("View", "Show Tooltips");
		assertEquals(!shown, item.isSelected());
		assertEquals(!shown, tip(e) != null);
		menu("View", "Show Tooltips");
		assertEquals(shown, tip(e) != null);
	}

	@Test
	public void effectsMenuInsertsPatternsAndModulates() throws Exception {
		draw(1, 300, 2, 300);
		draw(3, 300, 4, 300);
		menu("Edit", "Select All");
		// Frequency modulation of the two selected sounds adds one modulator, and removing it
		// leaves none.
		menu("Effects", "Modulate Frequency");
		assertEquals(1, piece().getModulators().size());
		menu("Effects", "Remove Frequency Modulation");
		assertEquals(0, piece().getModulators().size());
		menu("Effects", "Make Pattern");
		// The template's name with a leading colon becomes the pattern path, so Insert Pattern
		// adds a second instance next to the first.
		app.setPatternPath(piece().getDefaultPath(":" + ((org.zennenor.util.project.DocumentElement) piece().getTemplates().get(0)).getName(),
				Piece.templateFinder));
		menu("Effects", "Insert Pattern");
		assertEquals(2, sounds().size());
		app.getSelection().clearSelection();
		// Select from Pattern picks both instances, and Replace with Pattern keeps the count at
		// two.
		menu("Edit", "Select from Pattern");
		assertEquals(2, selected());
		menu("Effects", "Replace with Pattern");
		assertEquals(2, sounds().size());
	}

	@Test
	public void toolsSnapToPitchAndSetTheLevelOfNewSounds() throws Exception {
		AbstractButton snap = null;
		// The snap toggle is identified by its tooltip text, and the level combo by being the
		// first JComboBox inside the Tools pane.
		for (Object o : StartupTest.find(frame, JToggleButton.class, new ArrayList()))
			if ("snap to pitch".equals(((JToggleButton) o).getToolTipText()))
				snap = (AbstractButton) o;
		final javax.swing.JComboBox level = (javax.swing.JComboBox) StartupTest.find(
				(java.awt.Component) StartupTest.find(frame, org.zennenor.upic.app.panes.Tools.class, new ArrayList()).get(0),
				javax.swing.JComboBox.class, new ArrayList()).get(0);
		edt(new Runnable() {
			public void run() {
				// Index 6 is expected to give new sounds the level pitchToFrequency(7).
				level.setSelectedIndex(6);
			}
		});
		if (!snap.isSelected())
			doClick(snap);
		Sound s = draw(1, 305, 2, 305);
		// This is the distance from A440 in semitones, 12·log2(f/440). Unsnapped, 305 Hz would be
		// about −6.34; a snapped pitch gives a whole number.
		double semitones = 12 * Math.log(((SimpleSound) s).getPoint(0).getF() / 440) / Math.log(2);
		assertEquals(Math.round(semitones), semitones, 1e-6);
		assertEquals(PieceWorkspace.pitchToFrequency(7), s.getLevel(), 1e-9);
		// After the if, snap is on, so this click turns it off for later tests.
		doClick(snap);
	}

	@Test
	public void tagPanelSetsAndSelectsByTag() throws Exception {
		draw(1, 300, 2, 300);
		draw(3, 300, 4, 300);
		tool("Select");
		click(at(1.5, 300), 1);
		// The tag value is set first, then popup item 2 applies it to the selected sound, and
		// popup item 0 selects the sounds that carry it.
		app.setValue("tag", "drums");
		javax.swing.JPopupMenu menu = ((org.zennenor.util.gadget.TagCloud) StartupTest
				.find(frame, org.zennenor.util.gadget.TagCloud.class, new ArrayList()).get(0)).getMenu();
		doClick((AbstractButton) menu.getComponent(2));
		assertTrue(((Sound) sounds().get(0)).hasTag("drums"));
		app.getSelection().clearSelection();
		doClick((AbstractButton) menu.getComponent(0));
		assertEquals(1, selected());
	}

	@Test
	public void slidersZoomAndPanTheScore() throws Exception {
		final org.zennenor.util.gadget.ranges.RangeSlider h = ((org.zennenor.util.view.ZoomablePane) StartupTest
				.find(frame, org.zennenor.util.view.ZoomablePane.class, new ArrayList()).get(0)).getHorizontalSlider();
		edt(new Runnable() {
			public void run() {
				// Showing half the width from a quarter of the way in gives scale 1 / 0.5 = 2 and
				// translation −0.25 × 2 = −0.5.
				h.setValueAndExtent(0.25, 0.5);
			}
		});
		assertEquals(2, view.getTransform().getScaleX(), 1e-9);
		assertEquals(-0.5, view.getTransform().getTranslateX(), 1e-9);
		org.zennenor.upic.app.panes.PianoView piano = (org.zennenor.upic.app.panes.PianoView) StartupTest.find(frame,
				org.zennenor.upic.app.panes.PianoView.class, new ArrayList()).get(0);
		assertTrue(piano.isShowing());
	}

	@Test
	public void viewMenuPicksAPitchScaleAndABackground() throws Exception {
		org.zennenor.upic.app.view.ContextProviderVisualization v = (org.zennenor.upic.app.view.ContextProviderVisualization) view
				.getVisualization();
		// The name is cleared first, so the menu item itself has to set it.
		v.getScoreGrid().setPitchScaleName(null);
		menu("View", "Pitch Scale", "A440 standard");
		assertEquals("A440 standard", v.getScoreGrid().getPitchScaleName());

		final java.io.File image = java.io.File.createTempFile("background", ".png");
		// A 4×4 PNG is written to a temporary file for the file chooser to pick.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
		// The file chooser blocks, so the menu runs on the menuLater thread while this thread
		// waits up to 5 s for a showing window that contains a JFileChooser.
		menuLater("View", "Set Background...");
		javax.swing.JFileChooser chooser = null;
		for (int i = 0; i < 50 && chooser == null; i++) {
			Thread.sleep(100);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && !StartupTest.find(w, javax.swing.JFileChooser.class, new ArrayList()).isEmpty())
					chooser = (javax.swing.JFileChooser) StartupTest.find(w, javax.swing.JFileChooser.class, new ArrayList()).get(0);
		}
		final javax.swing.JFileChooser c = chooser;
		edt(new Runnable() {
			public void run() {
				c.setSelectedFile(image);
				c.approveSelection();
			}
		});
		// Joining waits until the menu action has stored the file; the stored path is the
		// canonical one.
		later.join();
		assertEquals(image.getCanonicalPath(), ((org.zennenor.upic.app.view.PieceVisualization) v).getBackgroundImage());
	}

	@Test
	public void newSoundsGetTheTagsAtCreation() throws Exception {
		final javax.swing.JTextField tags = (javax.swing.JTextField) StartupTest.find(
				(java.awt.Component) StartupTest.find(frame, org.zennenor.util.panes.TagPanel.class, new ArrayList()).get(0),
				javax.swing.JTextField.class, new ArrayList()).get(0);
		edt(new Runnable() {
			public void run() {
				tags.setText("bass");
				// Posting the action applies "bass" as the tags for sounds created from then on.
				tags.postActionEvent();
			}
		});
		Sound s = draw(1, 300, 2, 300);
		edt(new Runnable() {
			public void run() {
				tags.setText("");
				// The tags are emptied again so that later tests draw untagged sounds; the sound
				// drawn before keeps its tag.
				tags.postActionEvent();
			}
		});
		assertTrue(s.hasTag("bass"));
	}
}
