/*
 * Checks the rules the sound model rests on: functional waveform expressions and how bad ones are
 * reported, listener removal during notification, linear envelope interpolation and normalization,
 * and rendered 16-bit samples whose pitch, level and phase are measured. A one-time setup gives
 * the program a temporary home directory, builds the context, and installs a document manager
 * whose status handler appends every message to the shared status list, which the expression test
 * reads. The rendering tests build their sounds with the sound helper and measure the bytes with
 * analyse.
 */
package org.zennenor.upic.model;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.StatusHandler;

/** The rules the sound jobs rest on: waveform expressions, envelopes, rendering. */
public class SoundRulesTest {
	/**
	 * Filled by the status handler installed in setup; tests clear it before the step whose
	 * messages they check.
	 */
	static List<String> status = new ArrayList<String>();

	@BeforeClass
	public static void context() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		// Set before the context is built, so any use of user.home from here on sees the temporary
		// directory.
		System.setProperty("user.home", home.getPath());
		new Context(new JUpic(new String[0])).getPref("runMode", null);
		DocumentManager dm = new DocumentManager();
		dm.setStatusHandler(new StatusHandler() {
			public void statusChanged(int level, String info) { status.add(info); }
		});
		Context.get().setCurrentDocumentContext(dm);
	}

	@Test
	public void functionalWaveformEvaluatesItsExpression() {
		FunctionalWaveform w = new FunctionalWaveform("w", "2 * sin(p) + max(f, 3) - 1");
		assertTrue(w.isOK());
		Waveform.Iterator it = w.iterator(null);
		it.phase(Math.PI / 2);
		// With phase π/2, sin(p) is 1, so at 5 the result is 2 + max(5,3) - 1 = 6, and at 2 max
		// picks 3, giving 4; the first value argument therefore feeds f.
		assertEquals(2 * 1 + 5 - 1, it.value(5, 0, 0), 1e-9);
		assertEquals(2 * 1 + 3 - 1, it.value(2, 0, 0), 1e-9);

		// Cleared so that only the messages from the rejected definition are checked, reported
		// through the handler from setup.
		status.clear();
		assertFalse(w.testDefinition("2 * nosuch(p)"));
		assertTrue(status.toString(), status.toString().contains("unknown function"));
	}

	@Test
	public void waveformListenerRemovedWhileNotifiedHearsNoMore() {
		final FunctionalWaveform w = new FunctionalWaveform("w", "sin(p)");
		// An array, so that the anonymous listener can increment a value captured as final.
		final int[] heard = { 0 };
		w.addDeepPropertyChangeListener(new org.zennenor.util.beans.DeepPropertyChangeListener() {
			public void deepPropertyChanged(org.zennenor.util.beans.DeepPropertyChangeEvent e) {
				heard[0]++;
				// The listener removes itself during its first notification; the second fire below
				// must skip it, leaving the count at 1.
				w.removeDeepPropertyChangeListener(this);
			}
		});
		org.zennenor.util.beans.DeepPropertyChangeEvent e = new org.zennenor.util.beans.DeepPropertyChangeEvent(w, "name", "w", "v", new javax.swing.tree.TreePath("name"));
		w.fireDeepPropertyChange(e);
		w.fireDeepPropertyChange(e);
		assertEquals(1, heard[0]);
	}

	@Test
	public void envelopeValueLiesOnTheLineBetweenItsPoints() {
		Envelope e = new Envelope("e");
		e.addPoint(0, 0);
		e.addPoint(0.2, 1);
		e.addPoint(1, 0.5);
		// Points (0,0), (0.2,1), (1,0.5): t = 0.1 is halfway between the first two, giving 0.5; t
		// = 0.6 is halfway from 0.2 to 1, giving 1 + (0.5 - 1) / 2 = 0.75.
		assertEquals(0.5, e.val(0.1), 1e-9);
		assertEquals(0.75, e.val(0.6), 1e-9);
	}

	/** An envelope drawn over 1..3 s is brought to 0..1; with release only, its sustain spans 0..1. */
	@Test
	public void envelopeIsNormalizedToTheUnitPeriod() {
		Envelope e = new Envelope("e");
		e.addPoint(1, 0);
		e.addPoint(2, 1);
		e.addPoint(3, 0);
		// Times 1, 2 and 3 map through (t - 1) / (3 - 1) to 0, 0.5 and 1.
		e.normalize();
		assertEquals(0, e.getPoint(0).getT(), 1e-9);
		assertEquals(0.5, e.getPoint(1).getT(), 1e-9);
		assertEquals(1, e.getPoint(2).getT(), 1e-9);

		e.setRelease(0.1);
		e.normalize();
		// sustainPoints is read directly: its ends stay at 0 and 1 while its middle point sits at
		// 0.75 once a release is set.
		assertEquals(0, e.sustainPoints[0].getT(), 1e-9);
		assertEquals(0.75, e.sustainPoints[1].getT(), 1e-9);
		assertEquals(1, e.sustainPoints[e.sustainPoints.length - 1].getT(), 1e-9);
	}

	/** Two sounds one after the other: 440 Hz at level 1, then 880 Hz at level 0.25. */
	@Test
	public void renderedSamplesHaveTheSoundsPitchAndLevel() {
		Piece piece = new Piece();
		piece.setDuration(2);
		piece.addSound(sound(0, 440, 1));
		piece.addSound(sound(1, 880, 0.25));
		PieceRenderer r = new PieceRenderer(piece, PieceRenderer.AVERAGE);
		r.precompute();
		r.compute();
		byte[] b = r.getResult();
		int rate = (int)r.getSamplingRate();
		// Two seconds of samples at two bytes each.
		assertEquals(2 * rate * 2, b.length);
		// The windows run from 0.25 to 0.75 s and from 1.25 to 1.75 s, leaving out the start and
		// end of each one-second sound.
		double[] first = analyse(b, rate / 4, rate * 3 / 4, rate), second = analyse(b, rate * 5 / 4, rate * 7 / 4, rate);
		assertEquals(440, first[0], 5);
		assertEquals(880, second[0], 10);
		// Levels 1 and 0.25 should give peaks in the ratio 1 / 0.25 = 4.
		assertEquals(4, first[1] / second[1], 0.2);
	}

	/** A sound that starts at 0.5 s plays as the same sound started at 0 s, in the same phase. */
	@Test
	public void aLaterSoundStartsInTheSamePhase() {
		byte[] early = render(sound(0, 440, 1)), late = render(sound(0.5, 440, 1));
		// A quarter of two seconds of two-byte samples is the byte offset of 0.5 s, where the
		// later sound starts.
		int half = early.length / 4;
		// Steps two bytes at a time over the first 1000 samples, comparing each decoded sample
		// within 200.
		for (int i = 0; i < 2000; i += 2)
			assertEquals(i / 2 + " samples in", (short)((early[i] << 8) | (early[i + 1] & 0xff)),
				(short)((late[half + i] << 8) | (late[half + i + 1] & 0xff)), 200);
	}

	byte[] render(SimpleSound s) {
		Piece piece = new Piece();
		piece.setDuration(2);
		piece.addSound(s);
		PieceRenderer r = new PieceRenderer(piece, PieceRenderer.AVERAGE);
		r.precompute();
		r.compute();
		return r.getResult();
	}

	/** After a piece is loaded (setSounds), a quieter new sound leaves the loudest level the maximum. */
	@Test
	public void addingAQuieterSoundKeepsTheMaximumLevel() {
		Piece piece = new Piece();
		List sounds = new ArrayList();
		sounds.add(sound(0, 440, 1));
		piece.setSounds(sounds);
		piece.addSound(sound(1, 880, 0.25));
		assertEquals(1, piece.getMaxLevel(), 1e-9);
	}

	/** c is modulated by a, and a and b modulate each other. */
	@Test
	public void soundsThatModulateEachOtherAreRendered() {
		// a modulates c while a and b modulate each other; the render must still end with a
		// full-length result.
		Piece piece = new Piece();
		piece.setDuration(1);
		SimpleSound a = sound(0, 5, 0.5), b = sound(0, 3, 0.5), c = sound(0, 440, 1);
		a.setName("a");
		b.setName("b");
		c.setName("c");
		piece.addSound(a);
		piece.addSound(b);
		piece.addSound(c);
		piece.addModulator(new Link("a", "c", 0));
		piece.addModulator(new Link("a", "b", 0));
		piece.addModulator(new Link("b", "a", 0));
		PieceRenderer r = new PieceRenderer(piece, PieceRenderer.AVERAGE);
		r.precompute();
		r.compute();
		// One second of samples at two bytes each.
		assertEquals(2 * (int)r.getSamplingRate(), r.getResult().length);
	}

	/**
	 * Two points one second apart at the same pitch give a one-second sound of constant pitch with
	 * a flat envelope.
	 */
	SimpleSound sound(double start, double pitch, double level) {
		SimpleSound s = new SimpleSound();
		s.addPoint(start, pitch);
		s.addPoint(start + 1, pitch);
		s.setLevel(level);
		s.setEnvelope(":base:flat");
		return s;
	}

	/** The frequency (from upward zero crossings) and the peak of 16-bit big-endian samples. */
	static double[] analyse(byte[] b, int from, int to, int rate) {
		int crossings = 0;
		double peak = 0, last = 0;
		for (int i = from; i < to; i++) {
			// Big-endian: the high byte is shifted up, the low byte is masked to 0..255 to stop
			// sign extension, and the short cast restores the sign.
			double v = (short)((b[2 * i] << 8) | (b[2 * i + 1] & 0xff));
			if (last < 0 && v >= 0) crossings++;
			peak = Math.max(peak, Math.abs(v));
			last = v;
		}
		// One upward crossing per cycle, so crossings divided by the window length in seconds is
		// the frequency; 220 crossings in a window of rate / 2 samples gives 220 × rate / (rate /
		// 2) = 440.
		return new double[] { crossings * (double)rate / (to - from), peak };
	}
}
