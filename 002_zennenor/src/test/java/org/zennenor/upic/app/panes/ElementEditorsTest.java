/*
 * Drives the piece's side editors for waveforms, envelopes and patterns through their tool
 * buttons, which are found by tooltip. Each editor opens an element's inspector as a tab of the
 * main window, and the tests paint that inspector offscreen to show it can be drawn. The last
 * tests check the property editor registry on two small nested bean classes. One program started
 * for the class is shared through a static field, and there is no per-test reset, so the tests add
 * elements under distinct names.
 */
package org.zennenor.upic.app.panes;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.*;
import org.zennenor.util.panes.DocumentElementInspector;

/** The waveform, envelope and pattern editors, and the inspector of each kind of waveform. */
public class ElementEditorsTest {
	static PieceManager pm;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
	}

	static AbstractButton tool(Container editor, String tip) {
		// Returns the first button whose tooltip equals tip. Otherwise it throws, so a failure
		// names the missing button.
		for (Component c : components(editor))
			if (c instanceof AbstractButton && tip.equals(((AbstractButton)c).getToolTipText()))
				return (AbstractButton)c;
		throw new AssertionError("no button " + tip);
	}

	/**
	 * Clicks on the EDT and waits there, unlike the statically imported press, which takes a
	 * window and a label.
	 */
	static void press(final AbstractButton b) throws Exception {
		edt(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	static JTabbedPane tabs() {
		JTabbedPane piece = null;
		// Picks the tabbed pane that has a "Piece" tab; with several such panes the last is kept,
		// and with none the method returns null.
		for (Component c : components(frame().getContentPane()))
			if (c instanceof JTabbedPane && ((JTabbedPane)c).indexOfTab("Piece") >= 0) piece = (JTabbedPane)c;
		return piece;
	}

	/** Opens the element's inspector from its editor and paints it; returns the inspector. */
	static Component inspect(Container editor, String name) throws Exception {
		// The large-window button toggles. The first press appends the inspector's tab at index
		// before, and the second press removes it.
		selectInTree(editor, name);
		int before = tabs().getTabCount();
		press(tool(editor, "edit current in a large window"));
		assertEquals(name, before + 1, tabs().getTabCount());
		final Component c = tabs().getComponentAt(before);
		assertTrue(c instanceof DocumentElementInspector);
		// Lays out and paints the inspector at 600×400 into an image, so any painting error
		// surfaces in the test.
		edt(new Runnable() {
			public void run() {
				c.setSize(600, 400);
				c.doLayout();
				BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
				c.paint(img.getGraphics());
			}
		});
		press(tool(editor, "edit current in a large window"));
		assertEquals(before, tabs().getTabCount());
		return c;
	}

	/** Types the text at the end of the field. */
	static void type(final javax.swing.text.JTextComponent field, final String typed) throws Exception {
		edt(new Runnable() {
			public void run() {
				try {
					// Inserting at the document's end acts like typing, so the document's
					// listeners fire. The checked BadLocationException is rethrown unchecked
					// because run cannot throw it.
					field.getDocument().insertString(field.getDocument().getLength(), typed, null);
				} catch (javax.swing.text.BadLocationException e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	static void addWaveform(final Waveform w) throws Exception {
		edt(new Runnable() {
			public void run() { pm.getDocumentBean().getChild("waveforms").addValue("0", w); }
		});
	}

	@Test
	public void waveformEditorCopiesDeletesAndInspects() throws Exception {
		WaveformEditor editor = component(frame(), WaveformEditor.class);
		int n = pm.getPiece().getWaveforms().size();
		// Uses a waveform the piece already has.
		selectInTree(editor, "Sine");
		press(tool(editor, "clone current and edit it"));
		assertEquals(n + 1, pm.getPiece().getWaveforms().size());
		// The clone is appended, so it sits at the old size n.
		Waveform copy = (Waveform)pm.getPiece().getWaveforms().get(n);
		assertTrue(copy instanceof AdditiveSineWaveform);
		assertTrue(inspect(editor, copy.getName()) instanceof WaveformInspector.NonZoomable);
		selectInTree(editor, copy.getName());
		// Deleting the clone returns the count to n.
		press(tool(editor, "delete current (if it's not part of a library)"));
		assertEquals(n, pm.getPiece().getWaveforms().size());
	}

	@Test
	public void everyKindOfWaveformHasItsInspector() throws Exception {
		File wav = new File(home, "s.wav");
		// 8000 zero bytes are 4000 16-bit frames of silence.
		AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[8000]),
				new AudioFormat(8000, 16, 1, true, false), 4000), AudioFileFormat.Type.WAVE, wav);
		SampleWaveform sample = new SampleWaveform();
		sample.setPath(wav.toURI().toString());
		Waveform[] kinds = { new AdditiveSineWaveform("additive", new double[] { 0.5, 0.25 }),
				new FunctionalWaveform("functional", "sin(6.2832 * f * t) * 0.5"), new Noise(), new PeriodicNoise(),
				new NoiseBandWaveform(), new ChamberlinNoiseBand(), new ButterworthNoiseBand(),
				new CompositeWaveform("composite"), new CrazyWaveform(), sample };
		// Names in step with kinds, used to find each waveform in the editor's tree.
		String[] names = { "additive", "functional", "noise", "periodic", "band", "chamberlin", "butterworth", "composite", "crazy", "sample" };
		WaveformEditor editor = component(frame(), WaveformEditor.class);
		for (int i = 0; i < kinds.length; i++) {
			kinds[i].setName(names[i]);
			addWaveform(kinds[i]);
			Component inspector = inspect(editor, names[i]);
			// The inspector shown must be exactly the class registered for the waveform's class.
			assertSame(org.zennenor.util.ClassRegistry.getProperty(kinds[i].getClass(), DocumentElementInspector.class),
					inspector.getClass());
		}
	}

	@Test
	public void functionalWaveformInspectorEditsTheExpression() throws Exception {
		final FunctionalWaveform f = new FunctionalWaveform("expr", "sin(6.2832 * f * t)");
		addWaveform(f);
		WaveformEditor editor = component(frame(), WaveformEditor.class);
		selectInTree(editor, "expr");
		int before = tabs().getTabCount();
		press(tool(editor, "edit current in a large window"));
		final Container inspector = (Container)tabs().getComponentAt(before);
		final javax.swing.JTextArea[] text = new javax.swing.JTextArea[1];
		// Retries up to 50 times, laying out and painting each time, until a text area appears
		// among the inspector's components.
		for (int i = 0; i < 50 && text[0] == null; i++) {
			edt(new Runnable() {
				public void run() {
					inspector.setSize(600, 400);
					inspector.doLayout();
					inspector.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
					for (Component c : components(inspector))
						if (c instanceof javax.swing.JTextArea) text[0] = (javax.swing.JTextArea)c;
				}
			});
		}
		assertNotNull(text[0]);
		// Text typed into the area must update the stored definition.
		type(text[0], " * 0.5");
		assertEquals("sin(6.2832 * f * t) * 0.5", ((FunctionalWaveform)pm.getPiece().getWaveform("expr")).getDefinition());
		type(text[0], " + nosuch(t)"); // reported, not taken
		assertEquals("sin(6.2832 * f * t) * 0.5", ((FunctionalWaveform)pm.getPiece().getWaveform("expr")).getDefinition());
		// the tab's header: the name and a button that closes the tab and releases the editor's toggle
		Container header = (Container)tabs().getTabComponentAt(before);
		assertEquals("expr", component(header, javax.swing.JLabel.class).getText());
		press(component(header, AbstractButton.class));
		// The sleep and the empty runnable let the close's queued events run before the tab count
		// is read.
		Thread.sleep(200);
		edt(new Runnable() {
			public void run() {}
		});
		assertEquals(before, tabs().getTabCount());
		assertFalse(tool(editor, "edit current in a large window").isSelected()); // pressed again opens it
	}

	@Test
	public void envelopeEditorCopiesAndInspects() throws Exception {
		EnvelopeEditor editor = component(frame(), EnvelopeEditor.class);
		int n = pm.getPiece().getEnvelopes().size();
		selectInTree(editor, "flat");
		press(tool(editor, "clone current and edit it"));
		assertEquals(n + 1, pm.getPiece().getEnvelopes().size());
		Envelope copy = (Envelope)pm.getPiece().getEnvelopes().get(n);
		// The clone keeps the source envelope's attack of 0.05.
		assertEquals(0.05, copy.getAttack(), 1e-9);
		assertTrue(inspect(editor, copy.getName()) instanceof org.zennenor.util.panes.DefaultElementInspector);
	}

	@Test
	public void patternEditorInsertsThePattern() throws Exception {
		addSounds(pm, sound(0, 1, 220), sound(1, 2, 330));
		choose("Select All");
		// Makes a pattern from both sounds; the test then reads the piece's first template.
		choose("Make Pattern");
		SoundTemplate t = (SoundTemplate)pm.getPiece().getTemplates().get(0);
		TemplateEditor editor = component(frame(), TemplateEditor.class);
		selectInTree(editor, t.getName());
		int sounds = pm.getPiece().getSounds().size();
		// Instantiating adds a single sound, not one per member of the pattern.
		press(tool(editor, "instantiate the pattern (at the right of current selection)"));
		assertEquals(sounds + 1, pm.getPiece().getSounds().size());
		assertTrue(inspect(editor, t.getName()) instanceof ContextProviderInspector);
	}

	@Test
	public void sliderEditorKeepsAValueAboveOne() throws Exception {
		final org.zennenor.util.editors.DoubleEditorSlider e = new org.zennenor.util.editors.DoubleEditorSlider();
		// Starts from a value above one, then moves the slider to 4.
		e.setValue(5.0);
		edt(new Runnable() {
			public void run() { ((javax.swing.JSlider)e.getCustomEditor()).setValue(4); }
		});
		// The editor's value must follow the slider to 4.0.
		assertEquals(4.0, (Double)e.getValue(), 0);
	}

	/** A bean with an enumerated property, and a subclass with a property of its own. */
	public static class Shape {
		/**
		 * An int property, so an editor made for its type works with Integer.
		 */
		int mode;
		public int getMode() { return mode; }
		public void setMode(int m) { mode = m; }
	}

	public static class Square extends Shape {
		double side;
		public double getSide() { return side; }
		public void setSide(double d) { side = d; }
	}

	/** The enum editor registered for a property of a class is made for the property's type. */
	@Test
	public void enumEditorOfAPropertyIsMadeForItsType() throws Exception {
		// Registers the names open and closed for the mode property.
		org.zennenor.util.PropertyEditorRegistry.registerEnumEditor(Shape.class, "mode", new String[] { "open", "closed" });
		java.beans.PropertyEditor e = ((org.zennenor.util.beans.LeafBean)org.zennenor.util.beans.Bean.makeBean(new Shape()).getChild("mode")).getEditor();
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		java.io.PrintStream was = System.err;
		// Captures the error stream, and the finally block restores it even if setValue throws.
		System.setErr(new java.io.PrintStream(err, true));
		try {
			// "ajar" is not one of the registered names.
			e.setValue("ajar");
		} finally {
			System.setErr(was);
		}
		// The report must name Integer, the boxed type of the int mode property.
		assertTrue(err.toString(), err.toString().contains("class java.lang.Integer"));
	}

	/** An editor registered for a property of a superclass is found though the subclass has editors of its own. */
	@Test
	public void superclassEditorIsFoundBesideTheSubclassOnes() throws Exception {
		org.zennenor.util.PropertyEditorRegistry.registerEnumEditor(Shape.class, "mode", new String[] { "open", "closed" });
		// Square gets an editor of its own for side, beside the one inherited for mode.
		org.zennenor.util.PropertyEditorRegistry.registerEditor(Square.class, "side", org.zennenor.util.editors.DoubleEditor.class);
		org.zennenor.util.beans.Bean b = org.zennenor.util.beans.Bean.makeBean(new Square());
		// The mode property of the subclass must still get the enum editor registered on Shape.
		assertTrue(((org.zennenor.util.beans.LeafBean)b.getChild("mode")).getEditor() instanceof org.zennenor.util.editors.EnumEditor);
	}
}
