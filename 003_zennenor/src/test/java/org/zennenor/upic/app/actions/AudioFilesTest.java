/*
 * Tests the audio file paths of a piece window. Export must write a WAV file whose samples equal
 * the bytes the renderer produces for the same piece. Inserting an audio file must turn it into a
 * sample waveform and a new sound that plays it. The last test builds synthetic WAV tones and
 * compares their rendered peak levels. It checks that a faint quiet stretch before a tone does not
 * change how loud the inserted tone sounds next to another sound.
 */
package org.zennenor.upic.app.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;

/**
 * Export Audio and Insert Audio File are refused to an unregistered copy: these tests begin
 * behind that check, where the chosen file is used.
 */
public class AudioFilesTest {
    /**
     * Temporary folder used as user.home and as the folder for every file these tests write.
     */
    private static File home;

    @BeforeClass
    public static void context() throws Exception {
        // A unique temp file name is deleted and recreated as a directory, which gives a fresh,
        // empty folder.
        home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        // The context is built only if no usable one exists yet, since another test class may
        // already have made it; user.home is set first so a context built here reads it.
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
    }

    @Test
    public void exportedFileHoldsTheSamplesOfThePiece() throws Exception {
        Piece piece = new Piece();
        piece.setDuration(1.0);
        SimpleSound s = new SimpleSound();
        s.addPoint(0.0, 330.0);
        s.addPoint(1.0, 660.0);
        piece.addSound(s);
        File file = new File(home, "piece.wav");
        // The exported file may still be growing when this returns, so the wait below comes before
        // the file is read.
        new ExportAudio(new LevelConverter(piece), false).exportTo(new FileOutputStream(file), file);

        AudioRenderer renderer = new AudioRenderer(piece, null, Playback.getDefault(), 0, 1.0, null);
        renderer.precompute();
        renderer.render();
        byte[] expected = renderer.getOutput();
        // Waits up to about five seconds, 100 polls of 50 ms, for the file to reach the length of
        // the rendered bytes.
        for (int i = 0; i < 100 && file.length() < expected.length; i++)
            Thread.sleep(50);
        AudioInputStream in = AudioSystem.getAudioInputStream(file);
        assertEquals(AudioSystem.getAudioFileFormat(file).getType(), javax.sound.sampled.AudioFileFormat.Type.WAVE);
        in = AudioSystem.getAudioInputStream(new javax.sound.sampled.AudioFormat((float) renderer.getSampleRate(), 16, 1, true, true), in);
        byte[] written = new byte[expected.length];
        int n = 0;
        // read may return fewer bytes than asked for, so it repeats until the buffer is full or
        // the stream ends.
        for (int r; n < written.length && (r = in.read(written, n, written.length - n)) > 0;)
            n += r;
        assertArrayEquals(expected, written);
    }

    @Test
    public void insertedAudioFileBecomesAWaveformPlayedByANewSound() throws Exception {
        Piece piece = new Piece();
        LevelConverter window = new LevelConverter(piece);
        File file = new File(home, "tone.flac");
        // The bundled resource is copied into the temporary home so that insertion reads a real
        // file named tone.flac.
        java.nio.file.Files.copy(getClass().getResourceAsStream("/org/zennenor/upic/model/tone.flac"), file.toPath());
        new InsertSample(window).openFile(file);

        // The waveform takes the file's base name and its 0.1 s length, and the new sound refers
        // to it by that name.
        SampleWaveform waveform = (SampleWaveform) piece.getWaveforms().get(0);
        assertEquals("tone", waveform.getName());
        assertEquals(0.1, waveform.duration(), 1e-9);
        SimpleSound sound = (SimpleSound) piece.getSounds().get(0);
        assertEquals("tone", sound.getWaveform());
        assertEquals(0.1, sound.getDuration(), 1e-9);
        assertTrue(sound.getEnvelope().endsWith("flat"));
    }

    /** A WAV file of a second of a 330 Hz tone at half scale, after a quiet stretch of faint hiss (as most recordings start). */
    private static File tone(String name, double quiet) throws Exception {
        // Frames at 44100 per second for the quiet stretch plus one second of tone: with quiet 0.3
        // that is 57330.
        int n = (int) (44100 * (quiet + 1));
        byte[] frames = new byte[2 * n];
        // A fixed seed gives the same hiss on every run.
        java.util.Random hiss = new java.util.Random(1);
        for (int i = 0; i < n; i++) {
            double t = i / 44100.0 - quiet;
            // While t is negative the sample is hiss in -20..20; after that it is a sine of
            // amplitude 16384, half the 16-bit range.
            int v = t < 0 ? hiss.nextInt(41) - 20 : (int) (16384 * Math.sin(2 * Math.PI * 330 * t));
            // Low byte first, matching the little-endian AudioFormat given to the writer below.
            frames[2 * i] = (byte) v;
            frames[2 * i + 1] = (byte) (v >> 8);
        }
        File file = new File(home, name + ".wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(frames), new AudioFormat(44100f, 16, 1, true, false), n), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** The peak of the inserted file's sound, then of another sound after it, as the piece plays them. */
    private static double[] peaks(File file) throws Exception {
        Piece piece = new Piece();
        new InsertSample(new LevelConverter(piece)).openFile(file);
        SimpleSound other = new SimpleSound();
        other.addPoint(2.0, 220.0);
        other.addPoint(3.0, 220.0);
        piece.addSound(other);
        AudioRenderer renderer = new AudioRenderer(piece, null, Playback.getDefault(), 0, 3.0, null);
        renderer.precompute();
        renderer.render();
        byte[] out = renderer.getOutput();
        double[] peak = new double[2];
        for (int i = 0; i + 1 < out.length; i += 2) {
            // Samples before two seconds count toward the inserted sound's peak, and the rest
            // toward the other sound, which starts at 2.0 s.
            int k = i / 2 < 2 * renderer.getSampleRate() ? 0 : 1;
            // The high byte is shifted up and the low byte masked so it is not sign-extended, then
            // the short restores the sign.
            peak[k] = Math.max(peak[k], Math.abs((short) ((out[i] << 8) | (out[i + 1] & 0xff))));
        }
        return peak;
    }

    @Test
    public void insertedToneAfterAQuietStretchIsHeardAtTheLevelOfThePlainTone() throws Exception {
        // Each peak is divided by the other sound's peak so the overall output level cancels, and
        // the two ratios must agree within 0.25.
        double[] plain = peaks(tone("plain", 0)), late = peaks(tone("late", 0.3));
        assertEquals(1, (late[0] / late[1]) / (plain[0] / plain[1]), 0.25);
        // the other sound is still heard
        assertTrue(late[1] > plain[1] / 2);
    }
}
