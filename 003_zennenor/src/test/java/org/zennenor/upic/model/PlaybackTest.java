/*
 * Plays pieces through Playback, whose play call returns while playback goes on and reports
 * through an AudioEventListener; the tests wait on latches for the callbacks. The first test reads
 * back the WAV file named by a system property and compares it byte for byte with an offline
 * render of the same piece. The second plays a short piece in a loop until two restarts are
 * reported, then stops it and waits for the stopped callback.
 */
package org.zennenor.upic.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.Preferences;

public class PlaybackTest {

    @BeforeClass
    public static void context() {
        // Reuses a context left by an earlier test class; otherwise one is made with fresh
        // preferences.
        if (ObfuscatedContext.getInstance() == null)
            new ObfuscatedContext().setPreferences(new Preferences());
    }

    @Test
    public void playedPieceReachesTheSoundCardWithTheCursorMoving() throws Exception {
        File wav = File.createTempFile("played", ".wav");
        wav.deleteOnExit();
        // The played audio is expected in this file, which is read back below.
        System.setProperty("stub.audio.out", wav.getPath());
        Piece piece = new Piece();
        piece.setDuration(0.5);
        SimpleSound s = new SimpleSound();
        s.addPoint(0.0, 441.0);
        s.addPoint(0.5, 441.0);
        piece.addSound(s);

        final CountDownLatch ended = new CountDownLatch(1);
        // Starts at -1, so a value of 0 or more proves at least one progress callback arrived.
        final double[] cursor = { -1 };
        Playback.play(piece, null, -1, -1, false, new AudioEventListener() {
            public void started() {}
            public void precomputed() {}
            public void precompute_progress(double progress, double startTime, double endTime) {}
            public void compute_progress(double time, double startTime, double endTime, double speed) {}
            public void computed() {}
            public void start_playing(double startTime, double endTime) {}
            public void play_progress(double progress, double startTime, double endTime) { cursor[0] = progress; }
            public void looping(double startTime, double endTime) {}
            public void ending() { ended.countDown(); }
            public void stopped() {}
        });
        // The wait is bounded at 30 seconds, so a playback that never ends fails the test instead
        // of hanging it.
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        assertTrue(cursor[0] >= 0);

        // The same piece is rendered with Playback.getDefault() in this argument, giving the bytes
        // the playback is expected to have produced.
        AudioRenderer renderer = new AudioRenderer(piece, null, Playback.getDefault(), -1, -1, null);
        renderer.precompute();
        renderer.render();
        byte[] expected = renderer.getOutput();
        // WAV keeps little-endian samples; the renderer gives big-endian ones
        AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(44100f, 16, 1, true, true), AudioSystem.getAudioInputStream(wav));
        byte[] played = new byte[expected.length];
        int n = 0;
        // read may return fewer bytes than asked for. The loop continues until the buffer is full
        // or read returns -1 at the end of the stream.
        for (int r; n < played.length && (r = in.read(played, n, played.length - n)) > 0;)
            n += r;
        // all but the last 14 frames, which are smoothed against a click
        int body = expected.length - 28;
        assertArrayEquals(Arrays.copyOf(expected, body), Arrays.copyOf(played, body));
    }

    @Test
    public void loopedPieceStartsOverUntilStopped() throws Exception {
        Piece piece = new Piece();
        piece.setDuration(0.3);
        SimpleSound s = new SimpleSound();
        s.addPoint(0.0, 220.0);
        s.addPoint(0.3, 220.0);
        piece.addSound(s);
        // Counting two restarts shows the piece starts over more than once.
        final CountDownLatch looped = new CountDownLatch(2);
        final CountDownLatch stopped = new CountDownLatch(1);
        Playback.play(piece, null, -1, -1, true, new AudioEventListener() {
            public void started() {}
            public void precomputed() {}
            public void precompute_progress(double progress, double startTime, double endTime) {}
            public void compute_progress(double time, double startTime, double endTime, double speed) {}
            public void computed() {}
            public void start_playing(double startTime, double endTime) {}
            public void play_progress(double progress, double startTime, double endTime) {}
            public void looping(double startTime, double endTime) { looped.countDown(); }
            public void ending() {}
            public void stopped() { stopped.countDown(); }
        });
        assertTrue(looped.await(30, TimeUnit.SECONDS));
        // Ends the playback started above through the static stop; the stopped callback must
        // follow within 5 seconds.
        Playback.stop();
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
    }
}
