/*
 * Tests playback by reading back the WAV file named by the stub.audio.out property, which is set
 * once before any test. Before each test the piece is cut to 1 s with one 440 Hz sound from 0.2 to
 * 0.8 s, that sound is selected, and the old file is deleted. waitUntilQuiet waits until playback
 * ends and the file exists. played then measures the last second of 16-bit samples.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.upic.model.AudioControl;

/** Playback on the stand-in sound card, which writes what it plays to a WAV file. */
public class PlaybackTest {
	static PieceManager pm;
	static File out;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
		// The file lies in the temporary home that start made, so each run begins with none.
		out = new File(home, "played.wav");
		System.setProperty("stub.audio.out", out.getPath());
	}

	@Before
	public void piece() throws Exception {
		// Stops any playback an earlier test left running before the piece is changed and the file
		// deleted.
		AudioControl.stop();
		choose("Select All");
		choose("Delete");
		edt(new Runnable() {
			public void run() { pm.getPiece().setDuration(1); }
		});
		addSounds(pm, sound(0.2, 0.8, 440));
		choose("Select All");
		out.delete();
	}

	static void waitUntilQuiet() throws Exception {
		// The first pause lets playback begin before isActive is polled. The loop then waits up to
		// 300 × 50 ms = 15 s for playback to stop and the file to exist, and the last pause gives
		// the writer time after that.
		Thread.sleep(300);
		for (int i = 0; i < 300 && (AudioControl.isActive() || !out.exists()); i++)
			Thread.sleep(50);
		Thread.sleep(300);
	}

	/**
	 * The upward zero crossings and the peak of the last second played, and the seconds played in
	 * all: the stand-in line keeps what it was given since it was opened.
	 */
	static double[] played() throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(out);
		byte[] b = new byte[(int)in.getFrameLength() * in.getFormat().getFrameSize()];
		int n = 0;
		// read may return fewer bytes than asked, so the loop goes on until the buffer is full or
		// read returns nothing.
		for (int k; n < b.length && (k = in.read(b, n, b.length - n)) > 0;) n += k;
		boolean big = in.getFormat().isBigEndian();
		// Two bytes per sample are assumed: count is the number of 16-bit samples, and only the
		// last sampleRate of them, one second's worth, are scanned.
		int crossings = 0, count = n / 2;
		double peak = 0, last = 0;
		for (int i = Math.max(0, count - (int)in.getFormat().getSampleRate()); i < count; i++) {
			// Builds a signed 16-bit sample from two bytes in the file's byte order; masking the
			// low byte with 0xff stops its sign from spreading into the high bits.
			double v = big ? (short)((b[2 * i] << 8) | (b[2 * i + 1] & 0xff)) : (short)((b[2 * i + 1] << 8) | (b[2 * i] & 0xff));
			// Counts each rise from below zero to zero or above; a steady 440 Hz tone gives about
			// 440 of these per second.
			if (last < 0 && v >= 0) crossings++;
			peak = Math.max(peak, Math.abs(v));
			last = v;
		}
		// Returns {crossings, peak, seconds played}; for example, 88200 samples at 44100 Hz give
		// 2.0 seconds.
		return new double[] { crossings, peak, count / in.getFormat().getSampleRate() };
	}

	@Test
	public void playSendsTheSelectionToTheSoundCard() throws Exception {
		choose("File", "Play");
		waitUntilQuiet();
		double[] p = played();
		assertTrue(p[1] > 1000);
		// The tone fills 0.6 s of the last second, so about 440 × 0.6 = 264 crossings are
		// expected, within 10%; a peak over 1000 shows the output was not silent.
		assertEquals(440 * 0.6, p[0], 440 * 0.6 * 0.1);
	}

	@Test
	public void spaceKeyPlaysAndPlayAgainStops() throws Exception {
		edt(new Runnable() {
			public void run() { pm.getPiece().setDuration(20); }
		});
		addSounds(pm, sound(0, 20, 220));
		final Component view = pm.getActiveView().getComponent();
		edt(new Runnable() {
			public void run() {
				// The space key reaches the view as raw pressed and released events, dispatched on
				// the event thread.
				view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
				view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
			}
		});
		// Waits up to 200 × 50 ms = 10 s for playback to start.
		for (int i = 0; i < 200 && !AudioControl.isPlaying(); i++) Thread.sleep(50);
		assertTrue(pm.isPlaying());
		choose("File", "Play");
		waitUntilQuiet();
		assertFalse(AudioControl.isActive());
		assertTrue(played()[1] > 1000);
	}

	@Test
	public void loopButtonMakesPlaybackLoop() throws Exception {
		ParamsToolbar params = component(frame(), ParamsToolbar.class);
		AbstractButton loop = null;
		for (Component c : components(params))
			if (c instanceof AbstractButton && "play in loop".equals(((AbstractButton)c).getToolTipText())) loop = (AbstractButton)c;
		final AbstractButton l = loop;
		edt(new Runnable() {
			public void run() { l.doClick(); }
		});
		assertTrue(pm.isLooping());
		choose("File", "Play");
		// The piece lasts 1 s, so playback still active after 3 s shows that it loops.
		Thread.sleep(3000);
		assertTrue(AudioControl.isActive());
		edt(new Runnable() {
			// Loop is turned off and Play chosen to stop playback, so that waitUntilQuiet can see
			// it end.
			public void run() { l.doClick(); }
		});
		choose("File", "Play");
		waitUntilQuiet();
		assertTrue(played()[1] > 1000);
	}

	@Test
	public void hearButtonPreviewsTheWaveform() throws Exception {
		WaveformEditor editor = component(frame(), WaveformEditor.class);
		// Sine is selected so the hear button previews a known waveform.
		selectInTree(editor, "Sine");
		AbstractButton hear = null;
		for (Component c : components(editor))
			if (c instanceof AbstractButton && "hear a sound sample".equals(((AbstractButton)c).getToolTipText())) hear = (AbstractButton)c;
		final AbstractButton h = hear;
		edt(new Runnable() {
			public void run() { h.doClick(); }
		});
		waitUntilQuiet();
		assertTrue(played()[1] > 1000);
	}
}
