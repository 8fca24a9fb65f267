/*
 * Renders small pieces offline and inspects the bytes. The output is decoded as big-endian 16-bit
 * samples at 44100 a second and split into one-second halves. Each half is measured for zero
 * crossings and peak level, to check each sound's pitch and loudness. A second test links two
 * sounds to modulate each other and only checks that rendering finishes with output of the right
 * length. Each test calls precompute, then render, then getOutput, in that order.
 */
package org.zennenor.upic.model;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.Preferences;

public class AudioRendererTest {

    @BeforeClass
    public static void context() {
        // A context with fresh preferences is created only when none exists yet, so one left by an
        // earlier test class in the same JVM is reused.
        if (ObfuscatedContext.getInstance() == null)
            new ObfuscatedContext().setPreferences(new Preferences());
    }

    /**
     * Both points share one frequency, so the sound holds a constant pitch from start to end.
     */
    private static SimpleSound sound(double start, double end, double frequency, double level) {
        SimpleSound s = new SimpleSound();
        s.setEnvelope("flat");
        s.setLevel(level);
        s.addPoint(start, frequency);
        s.addPoint(end, frequency);
        return s;
    }

    @Test
    public void soundsAreRenderedAtTheirPitchAndLevel() {
        Piece piece = new Piece();
        piece.setDuration(2.0);
        Envelope flat = new Envelope("flat");
        flat.addPoint(0, 1);
        flat.addPoint(1, 1);
        piece.getEnvelopes().add(flat);
        piece.addSound(sound(0.0, 1.0, 441.0, 1.0));
        piece.addSound(sound(1.0, 2.0, 882.0, 0.5));

        AudioRenderer renderer = new AudioRenderer(piece, null, 2, -1, -1, null);
        renderer.precompute();
        renderer.render();
        byte[] out = renderer.getOutput();
        // Two seconds at 44100 frames a second and two bytes a frame gives 176400 bytes.
        assertEquals(2 * 88200, out.length);

        double[] peak = new double[2];
        int[] crossings = new int[2];
        short last = 0;
        for (int i = 0; i < out.length / 2; i++) {
            // The high byte keeps its sign when shifted up; the low byte is masked to 0..255 so
            // its sign bit does not spread into the high bits.
            short v = (short) ((out[2 * i] << 8) | (out[2 * i + 1] & 0xff));
            int second = i / 44100;
            peak[second] = Math.max(peak[second], Math.abs(v) / 32767.0);
            // The first sample of each second is not counted, so the sign change where the two
            // sounds meet falls in neither second.
            if (i % 44100 != 0 && (last < 0) != (v < 0))
                crossings[second]++;
            last = v;
        }
        // two zero crossings a period
        assertEquals(882, crossings[0], 4);
        assertEquals(1764, crossings[1], 4);
        // the louder sound reaches the renderer's gain, the other half of it
        assertEquals(0.8, peak[0], 0.01);
        assertEquals(0.4, peak[1], 0.01);
    }

    @Test
    public void soundsThatModulateEachOtherAreRendered() {
        Piece piece = new Piece();
        piece.setDuration(1.0);
        SimpleSound a = sound(0.0, 1.0, 441.0, 1.0), b = sound(0.0, 1.0, 5.0, 0.5);
        a.setName("a");
        b.setName("b");
        piece.addSound(a);
        piece.addSound(b);
        // With the link below, the two links form a cycle: a modulates b and b modulates a.
        piece.getModulators().add(new Link("a", "b", 0));
        piece.getModulators().add(new Link("b", "a", 0));

        AudioRenderer renderer = new AudioRenderer(piece, null, 2, -1, -1, null);
        renderer.precompute();
        renderer.render();
        assertEquals(2 * 44100, renderer.getOutput().length);
    }
}
