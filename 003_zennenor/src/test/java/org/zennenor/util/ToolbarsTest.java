/*
 * Drives the Parameters and Time Controls toolbars through the running program's window. Each test
 * first starts a new piece, skipping when no display is available. A toolbar is shown from the
 * Toolbars submenu, and its buttons and fields are then pressed or filled on the event thread. The
 * results are read back from the window, the piece, the view transform or a WAV file written by
 * the audio stub. Playback output is sent to a temporary file through the "stub.audio.out" system
 * property, so a test can measure what was played.
 */
package org.zennenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.SimpleSound;

/**
 * The Parameters and Time Controls toolbars, shown from the Tools > Toolbars menu of the program.
 */
public class ToolbarsTest {
	/**
	 * Set anew before each test to the program's window, so assertions read the same window the
	 * toolbars act on.
	 */
	private LevelConverter window;

	@Before
	public void newPiece() throws Exception {
		// Skips every test on a headless machine, since the window and its menus need a screen.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		window = Program.window();
		Program.newPiece();
	}

	/** Shows the toolbar of the Toolbars menu named so, if hidden, and returns it. */
	private static java.awt.Component show(String name, Class type) throws Exception {
		// Menu 4 of the frame's bar, item 0, is taken to be the Toolbars submenu, so a change in
		// menu order breaks this cast.
		JMenu bars = (JMenu) ((JFrame) Program.window().getFrame()).getJMenuBar().getMenu(4).getItem(0);
		for (int i = 0; i < bars.getItemCount(); i++) {
			final AbstractButton item = bars.getItem(i);
			// An item that is already selected is left alone, because clicking it again would hide
			// a toolbar that is already shown.
			if (name.equals(item.getText()) && !item.isSelected()) {
				Program.onEventThread(new Runnable() {
					public void run() {
						item.doClick();
					}
				});
			}
		}
		// The toolbar is looked up by type under the panel's toolbar area after the click, so it
		// is found only once it has been added there.
		return StartupTest.find(Program.panel().getToolbar(), type);
	}

	private static void enter(final JFormattedTextField field, final String text) throws Exception {
		Program.onEventThread(new Runnable() {
			public void run() {
				field.setText(text);
				// Posting the action event commits the text as pressing Enter would, and both
				// steps run on the event thread so the field's listeners see the new text.
				field.postActionEvent();
			}
		});
	}

	@Test
	public void parametersPlayLoopAndSetTheDurationAndAnUnregisteredCopyCannotRecord() throws Exception {
		java.awt.Container bar = (java.awt.Container) show("Parameters", ParamsToolbar.class);
		assertTrue(bar.isShowing());
		// record, play and loop; no quality choice in an unregistered copy
		final AbstractButton record = (AbstractButton) bar.getComponent(0);
		final AbstractButton play = (AbstractButton) bar.getComponent(1);
		final AbstractButton loop = (AbstractButton) bar.getComponent(2);
		assertEquals("record a sequence from MIDI input", record.getToolTipText());
		// An unregistered copy shows the record button disabled, and the toolbar has no quality
		// combo box at all.
		assertFalse(record.isEnabled());
		assertNull(StartupTest.find(bar, JComboBox.class));

		// Taking the count before the click lets the test check that exactly one playback run
		// started, whatever earlier tests did.
		int runs = Playback.getRunCount();
		Program.onEventThread(new Runnable() {
			public void run() {
				// Loop is switched on before play in the same event-thread task, so playback
				// starts already looping.
				loop.doClick();
				play.doClick();
			}
		});
		assertTrue(window.getInputMode());
		assertEquals(runs + 1, Playback.getRunCount());
		Program.onEventThread(new Runnable() {
			public void run() {
				// Play is clicked again to stop, then loop is switched off; after this the window
				// has neither a listener nor input mode.
				play.doClick();
				loop.doClick();
			}
		});
		assertFalse(window.hasListener() || window.getInputMode());

		enter((JFormattedTextField) StartupTest.find(bar, JFormattedTextField.class), "25");
		// Typing 25 into the toolbar's duration field sets the piece's duration to 25 seconds.
		assertEquals(25, window.getPiece().getDuration(), 1e-9);
	}

	@Test
	public void parametersPlayWithShiftPlaysTheViewedArea() throws Exception {
		AudioInputStream played = play(InputEvent.SHIFT_DOWN_MASK);
		// The frame count over the frame rate gives the played length in seconds; with the view
		// showing 0.25 s to 0.75 s, Shift+play gives 0.5 s.
		assertEquals(0.5, played.getFrameLength() / played.getFormat().getFrameRate(), 0.01);
	}

	@Test
	public void anUnregisteredCopyPlaysAtQuality1WhateverThePreferencesHold() throws Exception {
		// the status bar opened at start and replaced the preferences; one asks for 44100 Hz
		assertNotNull(StartupTest.find(Program.panel().getToolbar(), org.zennenor.util.gadget.StatusBar.class));
		// A stored quality of 2 is ignored; the unregistered copy still plays at 22050 Hz.
		ObfuscatedContext.getInstance().setPreference("defaultQuality", new Integer(2));
		assertEquals(22050, play(0).getFormat().getFrameRate(), 0);
	}

	/**
	 * Clicks the play button of the Parameters toolbar, with the modifiers, on a 1 s piece of one
	 * sound of which the second quarter to the third is in view, and returns what was played.
	 */
	private AudioInputStream play(int modifiers) throws Exception {
		final AbstractButton play = (AbstractButton) ((java.awt.Container) show("Parameters", ParamsToolbar.class)).getComponent(1);
		// The temporary file is deleted right away, so its appearance later signals that the stub
		// has finished writing.
		File wav = File.createTempFile("played", ".wav");
		wav.delete();
		System.setProperty("stub.audio.out", wav.getPath());
		// Read before the task, so the event-thread code uses the same view the rest of the test
		// reads.
		final org.zennenor.util.view.ModelView view = Program.view();
		Program.onEventThread(new Runnable() {
			public void run() {
				window.getPiece().setDuration(1.0);
				SimpleSound s = new SimpleSound();
				s.addPoint(0.0, 441.0);
				s.addPoint(1.0, 441.0);
				window.getPiece().addSound(s);
				AffineTransform t = view.getTransform();
				// A horizontal scale of 2 with a translation of -0.5 shows the model's 0.25 to
				// 0.75 s, while the vertical scale and offset are kept.
				view.setTransform(new AffineTransform(2, 0, 0, t.getScaleY(), -0.5, t.getTranslateY()));
			}
		});
		// a click on the button
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// Real mouse events are posted rather than calling doClick, so the modifiers travel with
		// the click; the press holds button 1 and the release does not.
		queue.postEvent(new MouseEvent(play, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
		queue.postEvent(new MouseEvent(play, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers, 2, 2, 1, false, MouseEvent.BUTTON1));
		// Polls up to 100 times at 100 ms, so the test waits at most about 10 s for the file.
		for (int i = 0; i < 100 && !wav.exists(); i++) {
			Thread.sleep(100);
		}
		// Cleared before the file is read, so later playback is not written to this file.
		System.clearProperty("stub.audio.out");
		AudioInputStream played = AudioSystem.getAudioInputStream(wav);
		// The file is deleted only at exit because the returned stream still reads from it.
		wav.deleteOnExit();
		return played;
	}

	@Test
	public void timeControlsMoveAndZoomTheView() throws Exception {
		// Fields are gathered in toolbar order: group, bar, beat, zoom.
		java.awt.Container bar = (java.awt.Container) show("Time Controls", TimeToolbar.class);
		assertTrue(bar.isShowing());
		// group, bar, beat and zoom fields; the piece's scale counts seconds, 10 to a bar, from 1
		JFormattedTextField[] fields = new JFormattedTextField[4];
		for (int i = 0, f = 0; i < bar.getComponentCount(); i++) {
			if (bar.getComponent(i) instanceof JFormattedTextField) {
				fields[f++] = (JFormattedTextField) bar.getComponent(i);
			}
		}
		// The zoom is entered first, then the beat, so the beat position is set at the new zoom.
		enter(fields[3], "5");
		enter(fields[2], "3");
		// 5 beats of the 10 s piece from beat 3, 2 s in
		AffineTransform t = Program.view().getTransform();
		// Five beats out of the 10 beats of the piece give a scale of 10 / 5 = 2.
		assertEquals(2, t.getScaleX(), 1e-9);
		// Beats count from 1, so beat 3 starts 2 s in; 2 s over the 10 s piece is 0.2 in view
		// units.
		assertEquals(2.0 / 10, -t.getTranslateX() / t.getScaleX(), 1e-9);
		final org.zennenor.util.view.ModelView view = Program.view();
		Program.onEventThread(new Runnable() {
			public void run() {
				// Resetting the view to the identity transform moves the beat field back to beat
				// 1.
				view.setTransform(new AffineTransform());
			}
		});
		assertEquals(1, ((Number) fields[2].getValue()).intValue());
	}
}
