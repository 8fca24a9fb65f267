/*
 * Drives the running application's main window through Swing to check the Components tab and the
 * inspectors it opens. openWindow starts the program once and keeps its workspace and frame in
 * static fields shared by every test. The helpers search the component tree by type and tooltip,
 * run work on the event thread and press buttons, so each test clones an element of the base
 * library, opens it in the large window, acts on it with buttons, text or synthetic mouse events,
 * and checks the model afterwards. The edit button is a toggle: each test that opens the large
 * window clicks it again to close it, and the model is checked after closing.
 */
package org.zennenor.upic.app.panes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.app.view.SampleWaveformVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.panes.DefaultElementInspector;
import org.zennenor.util.view.BaseView;

/**
 * The Components tab: the waveform and envelope lists, the inspector of each
 * waveform kind with its waveshape and spectrum views, and envelope editing.
 */
public class ComponentsTabTest {
	/**
	 * Workspace of the last window listed after JUpic.main runs; elements cloned by one test stay
	 * in its piece for the others unless a test replaces the document.
	 */
	static PieceWorkspace app;
	static JFrame frame;

	@BeforeClass
	public static void openWindow() throws Exception {
		// Points the home directory at a fresh temporary directory, so whatever the program keeps
		// there starts empty.
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
		// A context is made only when none exists or it has no parameters; it must exist before
		// main runs.
		if (HighCContext.getInstance() == null || HighCContext.getInstance().getParams() == null)
			new HighCContext(new JUpic(new String[0]));
		// main runs on the event thread and invokeAndWait blocks until it returns, so the window
		// list below already holds its window.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JUpic.main(new String[0]);
			}
		});
		List windows = HighCContext.getInstance().getWindows();
		// The window added last is taken as the one main just opened.
		app = (PieceWorkspace)windows.get(windows.size() - 1);
		frame = (JFrame)app.getFrame();
		// A fixed size gives every view a nonzero width and height before tests derive positions
		// from them.
		frame.setSize(1200, 900);
		frame.validate();
	}

	/**
	 * Depth-first search that checks the container itself before its children and returns the
	 * first match, or null when none is found. A null tip matches any tooltip. A non-null tip
	 * casts the match to JComponent, so it may only be given for JComponent types.
	 */
	static Component find(Container c, Class type, String tip) {
		if (type.isInstance(c) && (tip == null || tip.equals(((JComponent)c).getToolTipText())))
			return c;
		for (int i = 0; i < c.getComponentCount(); i++)
			if (c.getComponent(i) instanceof Container) {
				Component f = find((Container)c.getComponent(i), type, tip);
				if (f != null)
					return f;
			}
		return null;
	}

	/**
	 * invokeAndWait waits until r has finished and rethrows what r throws wrapped in an
	 * InvocationTargetException, so a failure on the event thread fails the calling test.
	 */
	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * doClick fires the button's listeners before returning, so the model change it causes is
	 * complete when click returns.
	 */
	static void click(final AbstractButton b) throws Exception {
		run(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Selects an element of the base library and clones it under a new name with the add button. */
	static Waveform cloneWaveform(String base, final String name) throws Exception {
		final WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		// The base element's default path, found with the waveform finder; it becomes the
		// selection that the clone button copies.
		final TreePath path = ((Piece)app.getDocument()).getDefaultPath(":base:" + base, Piece.waveformFinder);
		run(new Runnable() {
			public void run() {
				app.setWaveformPath(path);
			}
		});
		// The editor's first text field holds the name the clone will get.
		run(new Runnable() {
			public void run() {
				((JTextField)find(editor, JTextField.class, null)).setText(name);
			}
		});
		click((AbstractButton)find(editor, AbstractButton.class, "clone current and edit it"));
		// After cloning, the selection is the new copy, which is why it is read from the waveform
		// path.
		return (Waveform)app.getWaveformPath().getLastPathComponent();
	}

	/** Opens the selected element in a large window and paints the main window. */
	static Component openInspector(Container editor, Class type) throws Exception {
		AbstractButton edit = (AbstractButton)find(editor, AbstractButton.class, "edit current in a large window");
		// A large window that is already open is reused rather than toggled shut.
		if (!edit.isSelected())
			click(edit);
		run(new Runnable() {
			public void run() {
				frame.validate();
				// Painting the whole frame into an off-screen image runs the painting code without
				// the frame having to be shown on a screen.
				frame.paint(new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
			}
		});
		// The inspector is looked up while the large window is open; the click after it closes the
		// window, leaving the returned component detached but still usable for checks.
		Component inspector = find(frame.getContentPane(), type, null);
		click(edit);
		return inspector;
	}

	/** Opens the selected waveform in a large window and gives its view; clicking edit again closes it. */
	static Component openWaveformView(AbstractButton edit) throws Exception {
		// Clicks without checking the toggle's state, so edit must be deselected on entry.
		click(edit);
		run(new Runnable() {
			public void run() {
				frame.validate();
			}
		});
		WaveformInspector inspector = (WaveformInspector)find(frame.getContentPane(), WaveformInspector.class, null);
		// The view's component is the target of the synthetic mouse events the callers send.
		return ((BaseView)find(inspector, BaseView.class, null)).getComponent();
	}

	@Test
	public void waveformListClonesAndDeletes() throws Exception {
		Piece piece = (Piece)app.getDocument();
		Waveform w = cloneWaveform("Sine", "mySine");
		assertEquals("mySine", w.getName());
		assertTrue(piece.getWaveforms().contains(w));
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		// The clone is not part of a library, so the delete button removes it from the piece.
		click((AbstractButton)find(editor, AbstractButton.class, "delete current (if it's not part of a library)"));
		assertTrue(!piece.getWaveforms().contains(w));
	}

	@Test
	public void eachWaveformKindHasItsInspector() throws Exception {
		// Pairs of base-library name and the simple name of the expected main visualization class;
		// Crazy shares the noise band visualization, and Triangle uses the plain waveform
		// visualization.
		String[][] kinds = {
			{ "Sine", "AdditiveWaveformVisualization" },
			{ "WhiteNoise", "NoiseWaveformVisualization" },
			{ "Function", "FunctionalWaveformVisualization" },
			{ "Triangle", "WaveformVisualization" },
			{ "PeriodicNoise", "PeriodicNoiseWaveformVisualization" },
			{ "NoiseBand", "NoiseBandVisualization" },
			{ "Chamberlin", "ChamberlinNoiseBandVisualization" },
			{ "Butterworth", "ButterworthNoiseBandVisualization" },
			{ "Crazy", "NoiseBandVisualization" } };
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		for (int i = 0; i < kinds.length; i++) {
			// Each kind is cloned with a "my" prefix, so the library element itself is never
			// opened for editing.
			cloneWaveform(kinds[i][0], "my" + kinds[i][0]);
			WaveformInspector inspector = (WaveformInspector)openInspector(editor, WaveformInspector.class);
			assertNotNull(kinds[i][0], inspector);
			BaseView main = (BaseView)find(inspector, BaseView.class, null);
			// The first BaseView found inside the inspector is taken as its main view.
			assertEquals(kinds[i][0], "org.zennenor.upic.app.view." + kinds[i][1], main.getVisualization().getClass().getName());
			StaticVisualizationPane views = (StaticVisualizationPane)find(inspector, StaticVisualizationPane.class, null);
			assertNotNull(views);
		}
	}

	@Test
	public void sampleWaveformHasItsInspector() throws Exception {
		// 4410 mono frames of 16 bits each: 0.1 s at 44100 Hz.
		byte[] b = new byte[2 * 4410];
		for (int i = 0; i < 4410; i++)
			b[2 * i + 1] = (byte)(100 * Math.sin(2 * Math.PI * 441 * i / 44100.0));
		File f = File.createTempFile("sample", ".wav");
		f.deleteOnExit();
		// Signed little-endian PCM at 44100 Hz, one channel, with a length of 4410 frames,
		// matching the bytes above.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(44100, 16, 1, true, false), 4410),
			AudioFileFormat.Type.WAVE, f);
		SampleWaveform sample = new SampleWaveform();
		sample.setName("sample");
		sample.setPath(f.toURI().toString());
		// The sample is added through the document bean's waveforms property and then read back
		// from the piece by its name.
		app.getDocumentBean().getProperty("waveforms").addAttribute("0", sample);
		Piece piece = (Piece)app.getDocument();
		final TreePath path = new TreePath(new Object[] { piece, piece.getWaveform("sample") });
		run(new Runnable() {
			public void run() {
				app.setWaveformPath(path);
			}
		});
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		WaveformInspector inspector = (WaveformInspector)openInspector(editor, WaveformInspector.class);
		BaseView main = (BaseView)find(inspector, BaseView.class, null);
		assertTrue(main.getVisualization() instanceof SampleWaveformVisualization);
		// The duration read from the file is 4410 / 44100 = 0.1 s, within 1e-3.
		assertEquals(0.1, ((SampleWaveform)piece.getWaveform("sample")).duration(), 1e-3);
	}

	@Test
	public void compositeWaveformHasItsInspector() throws Exception {
		CompositeWaveform composite = new CompositeWaveform("composite");
		SimpleSound s = new SimpleSound();
		// The composite's sound 0 is held at 440 from time 0 to time 1.
		s.addPoint(0, 440);
		s.addPoint(1, 440);
		composite.setSound(0, s);
		app.getDocumentBean().getProperty("waveforms").addAttribute("0", composite);
		Piece piece = (Piece)app.getDocument();
		final TreePath path = new TreePath(new Object[] { piece, piece.getWaveform("composite") });
		run(new Runnable() {
			public void run() {
				app.setWaveformPath(path);
			}
		});
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		assertNotNull(openInspector(editor, CompositeWaveformInspector.class));
	}

	@Test
	public void envelopeEditingAddsAPoint() throws Exception {
		final EnvelopeEditor editor = (EnvelopeEditor)find(frame.getContentPane(), EnvelopeEditor.class, null);
		// The default envelope of the base library is selected and then cloned under the new name.
		final TreePath path = ((Piece)app.getDocument()).getDefaultPath(":base:default", Piece.envelopeFinder);
		run(new Runnable() {
			public void run() {
				app.setEnvelopePath(path);
			}
		});
		run(new Runnable() {
			public void run() {
				((JTextField)find(editor, JTextField.class, null)).setText("myEnvelope");
			}
		});
		click((AbstractButton)find(editor, AbstractButton.class, "clone current and edit it"));
		final Envelope envelope = (Envelope)app.getEnvelopePath().getLastPathComponent();
		assertEquals("myEnvelope", envelope.getName());
		AbstractButton edit = (AbstractButton)find(editor, AbstractButton.class, "edit current in a large window");
		click(edit);
		run(new Runnable() {
			public void run() {
				frame.validate();
			}
		});
		DefaultElementInspector inspector = (DefaultElementInspector)find(frame.getContentPane(), DefaultElementInspector.class, null);
		final Component view = ((BaseView)find(inspector, BaseView.class, null)).getComponent();
		// The cloned default envelope starts with 4 points.
		assertEquals(4, envelope.getPointCount());
		// A press on an empty spot of the middle of the envelope adds a point there.
		run(new Runnable() {
			public void run() {
				// 37 pixels right of the centre and a third of the way down, with only press and
				// release, no drag in between.
				int x = view.getWidth() / 2 + 37, y = view.getHeight() / 3;
				mouse(view, MouseEvent.MOUSE_PRESSED, x, y);
				mouse(view, MouseEvent.MOUSE_RELEASED, x, y);
			}
		});
		assertEquals(5, envelope.getPointCount());
		// The new point becomes index 2, with a time between 0.1 and 0.8.
		assertTrue(envelope.getPoint(2).getT() > 0.1 && envelope.getPoint(2).getT() < 0.8);
		click(edit);
	}

	@Test
	public void colourButtonSetsTheWaveformsColour() throws Exception {
		Waveform w = cloneWaveform("Sine", "coloured");
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		final AbstractButton colour = (AbstractButton)find(editor, AbstractButton.class, "set the waveform's color");
		// invokeLater, not invokeAndWait: the click opens the colour dialog, and the test thread
		// must stay free to find it while it is showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				colour.doClick();
			}
		});
		JDialog dialog = null;
		// Polls every 100 ms, up to about 10 s, for a showing dialog that contains a colour
		// chooser; if none appears, dialog stays null and the lookup below fails the test with an
		// exception.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int k = 0; k < windows.length; k++)
				if (windows[k] instanceof JDialog && windows[k].isShowing() && find((Container)windows[k], JColorChooser.class, null) != null)
					dialog = (JDialog)windows[k];
		}
		final JColorChooser chooser = (JColorChooser)find(dialog, JColorChooser.class, null);
		final JDialog shown = dialog;
		run(new Runnable() {
			public void run() {
				chooser.setColor(Color.ORANGE);
				// The dialog's OK button is taken to be its root pane's default button.
				JButton ok = shown.getRootPane().getDefaultButton();
				ok.doClick();
			}
		});
		// The empty task runs only after the events queued before it, so the colour is checked
		// once the dialog has closed and applied it.
		run(new Runnable() {
			public void run() {
			}
		});
		assertEquals(Color.ORANGE, w.getColor());
	}

	@Test
	public void speakerButtonPreviewsTheWaveform() throws Exception {
		cloneWaveform("Sine", "heard");
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		click((AbstractButton)find(editor, AbstractButton.class, "hear a sound sample"));
		assertTrue(SoundPlayer.isPlaying());
		// Stopping playback keeps the sound from running past this test.
		SoundPlayer.stop();
	}

	@Test
	public void patternsTabMakesInspectsAndInsertsAPattern() throws Exception {
		// A fresh piece with one sound gliding from 440 to 660 replaces the workspace's document.
		final Piece piece = new Piece();
		SimpleSound s = new SimpleSound();
		s.addPoint(0, 440);
		s.addPoint(1, 660);
		piece.addSound(s);
		run(new Runnable() {
			public void run() {
				app.setDocument(piece);
			}
		});
		// Edit > Select All, then the add button of the Patterns tab makes a pattern of the selection.
		javax.swing.JMenu edit = frame.getJMenuBar().getMenu(1);
		// Menu 1 is Edit; getItem gives null for separators, hence the null check.
		for (int i = 0; i < edit.getItemCount(); i++)
			if (edit.getItem(i) != null && "Select All".equals(edit.getItem(i).getText()))
				click(edit.getItem(i));
		final TemplateEditor editor = (TemplateEditor)find(frame.getContentPane(), TemplateEditor.class, null);
		run(new Runnable() {
			public void run() {
				((JTextField)find(editor, JTextField.class, null)).setText("motif");
			}
		});
		// On this tab the clone button makes a pattern of the current selection, giving one
		// pattern holding the one sound.
		click((AbstractButton)find(editor, AbstractButton.class, "clone current and edit it"));
		assertEquals(1, piece.getTemplates().size());
		assertEquals("motif", piece.getTemplate(0).getName());
		assertEquals(1, piece.getTemplate(0).getSoundCount());
		assertNotNull(openInspector(editor, ContextProviderInspector.class));
		click((AbstractButton)find(editor, AbstractButton.class, "instantiate the pattern (at the right of current selection)"));
		// Instantiating inserts a copy of the pattern's sound, bringing the piece to 2 sounds.
		assertEquals(2, piece.getSoundCount());
	}

	@Test
	public void additiveInspectorButtonAddsAHarmonic() throws Exception {
		final org.zennenor.upic.model.AdditiveSineWaveform w = (org.zennenor.upic.model.AdditiveSineWaveform)cloneWaveform("Sine", "harmonics");
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		final AbstractButton edit = (AbstractButton)find(editor, AbstractButton.class, "edit current in a large window");
		final Component view = openWaveformView(edit);
		// The count of harmonic weights before the click; the click should add one.
		int before = w.getWeights().length;
		// The "+" button of the view covers x 0.9 to 0.97 and y 0.3 to 0.5 of the waveform's square.
		run(new Runnable() {
			public void run() {
				// x at 0.935 of the width is the middle of the button's 0.9 to 0.97 span.
				int x = (int)(0.935 * view.getWidth()), y = (int)(0.6 * view.getHeight());
				mouse(view, MouseEvent.MOUSE_MOVED, x, y);
				mouse(view, MouseEvent.MOUSE_PRESSED, x, y);
				mouse(view, MouseEvent.MOUSE_RELEASED, x, y);
			}
		});
		// The large window is closed before the weights are checked.
		click(edit);
		assertEquals(before + 1, w.getWeights().length);
	}

	@Test
	public void noiseBandInspectorSliderSetsTheSpread() throws Exception {
		final org.zennenor.upic.model.NoiseBandWaveform w = (org.zennenor.upic.model.NoiseBandWaveform)cloneWaveform("NoiseBand", "band");
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		final AbstractButton edit = (AbstractButton)find(editor, AbstractButton.class, "edit current in a large window");
		final Component view = openWaveformView(edit);
		double before = w.getSpread();
		// The spread slider runs from x 0.25 to 0.95 of the view, at 0.39 of its height.
		run(new Runnable() {
			public void run() {
				int y = (int)(0.39 * view.getHeight());
				// 0.4, 0.6 and 0.8 of the width all lie inside the slider's 0.25 to 0.95 span, so
				// the drag moves the knob right by 0.4 of the width.
				int[] xs = { view.getWidth() * 4 / 10, view.getWidth() * 6 / 10, view.getWidth() * 8 / 10 };
				mouse(view, MouseEvent.MOUSE_MOVED, xs[0], y);
				mouse(view, MouseEvent.MOUSE_PRESSED, xs[0], y);
				for (int i = 1; i < xs.length; i++)
					mouse(view, MouseEvent.MOUSE_DRAGGED, xs[i], y);
				mouse(view, MouseEvent.MOUSE_RELEASED, xs[2], y);
			}
		});
		click(edit);
		// The message shows both spreads if the drag did not raise it.
		assertTrue(before + " " + w.getSpread(), w.getSpread() > before);
	}

	/** A mouse event of button 1 at (x, y) in the view. */
	static void mouse(Component view, int id, int x, int y) {
		// Button 1 counts as held only while pressing or dragging.
		int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		// Press and release each carry a click count of 1; moves and drags carry 0.
		int clicks = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED ? 1 : 0;
		// dispatchEvent hands the event to the view's listeners before returning, and moves report
		// no button.
		view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), down, x, y, clicks, false,
				id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
	}

	/** Clicks Edit > Undo. */
	static void undo() throws Exception {
		// Same lookup as Select All: every item of the Edit menu whose text is Undo gets clicked.
		javax.swing.JMenu edit = frame.getJMenuBar().getMenu(1);
		for (int i = 0; i < edit.getItemCount(); i++)
			if (edit.getItem(i) != null && "Undo".equals(edit.getItem(i).getText()))
				click(edit.getItem(i));
	}

	@Test
	public void functionInspectorFormulaIsUndone() throws Exception {
		final org.zennenor.upic.model.FunctionalWaveform w = (org.zennenor.upic.model.FunctionalWaveform)cloneWaveform("Function", "formula");
		String before = w.getDefinition();
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		final Component view = openWaveformView((AbstractButton)find(editor, AbstractButton.class, "edit current in a large window"));
		run(new Runnable() {
			public void run() {
				// The view is painted into an off-screen image before its text area is looked up
				// and given the new formula.
				view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
				((javax.swing.JTextArea)find((Container)view, javax.swing.JTextArea.class, null)).setText("sin(2*3.14159265*(2*f*t+p))");
			}
		});
		// The formula is checked after the large window is closed.
		click((AbstractButton)find(editor, AbstractButton.class, "edit current in a large window"));
		assertEquals("sin(2*3.14159265*(2*f*t+p))", w.getDefinition());
		undo();
		// One undo restores the definition the clone started with.
		assertEquals(before, w.getDefinition());
	}

	@Test
	public void drawnWaveformPointDragIsUndone() throws Exception {
		final org.zennenor.upic.model.WaveformFunction w = (org.zennenor.upic.model.WaveformFunction)cloneWaveform("Triangle", "dragged");
		WaveformEditor editor = (WaveformEditor)find(frame.getContentPane(), WaveformEditor.class, null);
		final AbstractButton edit = (AbstractButton)find(editor, AbstractButton.class, "edit current in a large window");
		final Component view = openWaveformView(edit);
		// The view shows t 0 to 1 across its width and f 1 to 0 down its height: the point at t 0.25,
		// f 1 is pressed and dragged down to f 0.6.
		run(new Runnable() {
			public void run() {
				// A quarter of the width is t 0.25 and half the height is where the press lands.
				int x = view.getWidth() / 4, y = view.getHeight() / 2;
				mouse(view, MouseEvent.MOUSE_MOVED, x, y);
				mouse(view, MouseEvent.MOUSE_PRESSED, x, y);
				// Dragging to 0.4 of the height sets the point's f to 0.6, as checked after
				// closing.
				y = (int)(0.4 * view.getHeight());
				mouse(view, MouseEvent.MOUSE_DRAGGED, x, y);
				mouse(view, MouseEvent.MOUSE_RELEASED, x, y);
			}
		});
		click(edit);
		// Point index 1 is the one at t 0.25; its f must be within 0.01 of 0.6.
		assertEquals(0.6, w.getPoint(1).getF(), 0.01);
		undo();
		// After undo, f is back to exactly 1.0.
		assertEquals(1.0, w.getPoint(1).getF(), 1e-9);
	}
}
