package org.zennenor.upic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.util.HighCContext;

/**
 * The rules the sound jobs rest on: functional waveform expressions, envelope
 * values and the rendering of a piece to samples.
 */
public class SoundModelTest {
	@BeforeClass
	public static void context() throws Exception {
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
		if (HighCContext.getInstance() == null)
			new HighCContext();
	}

	private static double value(String definition, double f, double t) {
		Oscillator o = new FunctionalWaveform("w", definition).iterator(null);
		o.setPhase(0);
		return o.sample(f, t, 0);
	}

	@Test
	public void functionalWaveformExpression() {
		assertEquals(13.0, value("2+3*4-f", 1, 0), 1e-9);
		assertEquals(1.0, value("6/3-1", 0, 0), 1e-9);
		assertEquals(3.0, value("-f*2+max(t,3)", 1, 5), 1e-9);
		assertEquals(4.0, value("sqrt(f)+sin(0)", 16, 0), 1e-9);
		assertEquals(10.0, value("t>1?10:20", 0, 5), 1e-9);
		assertEquals(20.0, value("t>1?10:20", 0, 0), 1e-9);
		assertEquals(Math.sin(2 * Math.PI * 0.125), value("sin(2*3.141592653589793*f*t)", 2, 0.0625), 1e-9);
	}

	@Test
	public void operatorsOfEqualPrecedenceGroupLeft() {
		assertEquals(-1.0, value("1-2*3+f", 4, 0), 1e-9);
		assertEquals(3.0, value("8-2*2-f/f", 1, 0), 1e-9);
	}

	@Test
	public void syntaxErrorsAreReported() throws Exception {
		// Parsed on the event thread, as the program does, so the count reset that a warning posts
		// there runs after the parse and not in its middle.
		final boolean[] ok = new boolean[3];
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			ok[0] = new FunctionalWaveform("w", "sin(f*t)").isOK();
			ok[1] = new FunctionalWaveform("w", "sin(f*t").isOK();
			ok[2] = new FunctionalWaveform("w", "").testDefinition("nofunction(t)");
		} });
		assertTrue(ok[0]);
		assertFalse(ok[1]);
		assertFalse(ok[2]);
	}

	@Test
	public void envelopeValueBetweenPoints() {
		Envelope e = new Envelope("e");
		e.addPoint(0, 0);
		e.addPoint(0.5, 1);
		e.addPoint(1, 0.5);
		e.normalize();
		// The envelope is stretched over a sound of 2 seconds.
		EnvelopeCursor c = e.iterator(2.0);
		assertEquals(0.5, c.valueAt(0.5), 1e-9);
		assertEquals(0.75, c.valueAt(1.5), 1e-9);
	}

	@Test
	public void envelopeWithReleaseOnlyKeepsItsMainPart() {
		Envelope e = new Envelope("e");
		e.addPoint(0, 0);
		e.addPoint(0.5, 1);
		e.addPoint(1, 0);
		e.setRelease(0.1);
		e.normalize();
		// Without attack the main part spans the first two thirds: 0.5 lands at 0.75.
		assertEquals(0.0, e.mainPoints[0].time, 1e-9);
		assertEquals(0.75, e.mainPoints[1].time, 1e-9);
		assertEquals(1.0, e.mainPoints[1].value, 1e-9);
	}

	@Test
	public void quadraticSampleInterpolationStaysOnTheSamples() {
		SampleWaveform w = new SampleWaveform();
		w.samples = new double[] { 0, 0.5, 1, 0.5, 0, -0.5, -1, -0.5 };
		w.sampleRate = 4;
		w.baseFrequency = 1;
		w.interpolation = 2;
		SampleOscillator o = new SampleOscillator(w);
		o.sample(1, 0, 0);
		// Position 1.25 on the straight rise from 0.5 to 1.
		assertEquals(0.625, o.sample(1, 0.3125, 0), 1e-9);
	}

	@Test
	public void patternLinksAreSortedByTheirEnds() {
		Piece piece = new Piece();
		SimpleSound[] s = namedSounds(piece, 3);
		Link inner = new Link("s0", "s1", 1), outer = new Link("s1", "s2", 1);
		piece.addModulator(inner);
		piece.addModulator(outer);
		assertEquals(1, piece.getModulators(s[1]).size());
		// Replacing a sound by its copy, as a drag does, keeps one link per modulated sound.
		piece.setSound(0, (Sound) s[0].clone());
		assertEquals(1, piece.getModulators(s[1]).size());

		java.util.List in = new java.util.ArrayList(), out = new java.util.ArrayList();
		piece.gatherRelatedLinks(java.util.Arrays.asList(piece.getSound(0), s[1]), in, out);
		assertEquals(java.util.Collections.singletonList(inner), in);
		assertEquals(java.util.Collections.singletonList(outer), out);
	}

	@Test
	public void soundsThatModulateEachOtherMakeAVoice() {
		Piece piece = new Piece();
		SimpleSound[] s = namedSounds(piece, 2);
		piece.addModulator(new Link("s0", "s1", 1));
		piece.addModulator(new Link("s1", "s0", 1));
		// s1 modulates s0 and s0 modulates s1: the voice of s0 takes s1 as its modulator once.
		new SoundVoice(s[0], piece);
	}

	@Test
	public void compositeWaveformWithoutContextRendersItsSound() {
		CompositeWaveform w = new CompositeWaveform("c");
		SimpleSound s = new SimpleSound();
		s.addPoint(0, 1);
		s.addPoint(1, 1);
		w.setSound(0, s);
		// No parent context resolves the sound's waveform.
		assertTrue(w.getRMS() > 0);
	}

	@Test
	public void sineSoundRendersAtItsPitchAndLevel() {
		Piece piece = new Piece();
		piece.setDuration(1.0);
		piece.setWaveform(0, new AdditiveSineWaveform("Sine"));
		Envelope flat = new Envelope("flat");
		flat.addPoint(0, 0);
		flat.addPoint(0.01, 1);
		flat.addPoint(0.99, 1);
		flat.addPoint(1, 0);
		piece.setEnvelope(0, flat);
		SimpleSound sound = new SimpleSound();
		sound.setWaveform("Sine");
		sound.setEnvelope("flat");
		sound.addPoint(0, 440);
		sound.addPoint(1, 440);
		piece.addSound(sound);

		SoundRenderer renderer = new SoundRenderer(piece, null, 2, -1, -1, null);
		renderer.precompute();
		renderer.compute();
		byte[] b = renderer.getBuffer();
		assertEquals(2 * 44100, b.length);

		// From 0.2 s to 0.8 s: 0.6 s of a 440 Hz sine at the renderer's maximum gain of 0.8.
		int rises = 0;
		double peak = 0, last = 0;
		for (int i = 8820; i < 35280; i++) {
			double s = (short)((b[2 * i] << 8) | (b[2 * i + 1] & 0xff)) / 32767.0;
			if (last < 0 && s >= 0)
				rises++;
			peak = Math.max(peak, Math.abs(s));
			last = s;
		}
		assertEquals(264, rises, 2);
		assertEquals(0.8, peak, 0.01);
	}

	@Test
	public void additiveWaveformLevelFollowsItsWeights() {
		AdditiveSineWaveform w = new AdditiveSineWaveform("w", new double[] { 0 });
		assertEquals(Math.sqrt(0.5), w.getRMS(), 0.01);
		// A second harmonic as strong as the fundamental: (sin x + sin 2x) / 2.
		w.setWeight(0, 1);
		assertEquals(0.5, w.getRMS(), 0.01);
	}

	/** Adds sounds named s0, s1, ... to the piece, sound i held at 440 Hz from i to i + 1. */
	private static SimpleSound[] namedSounds(Piece piece, int count) {
		SimpleSound[] s = new SimpleSound[count];
		for (int i = 0; i < count; i++) {
			s[i] = new SimpleSound();
			s[i].setName("s" + i);
			s[i].addPoint(i, 440);
			s[i].addPoint(i + 1, 440);
			piece.addSound(s[i]);
		}
		return s;
	}
}
