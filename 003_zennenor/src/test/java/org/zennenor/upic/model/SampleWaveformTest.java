/*
 * Loads sample waveforms from audio files and checks the length, rate and decoded values. One file
 * is a bundled FLAC tone. The other is a stereo WAV written on the fly whose two channels differ,
 * so the kept channel can be told apart.
 */
package org.zennenor.upic.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class SampleWaveformTest {

    /** tone.flac: 800 samples at 8000 Hz of a 400 Hz sine at half scale. */
    @Test
    public void flacFileIsDecoded() {
        SampleWaveform w = new SampleWaveform("tone");
        w.setPath(getClass().getResource("tone.flac").toString());
        // 800 samples at 8000 a second last 800 / 8000 = 0.1 s.
        assertEquals(0.1, w.duration(), 1e-9);
        assertEquals(8000.0, w.sampleRate, 0);
        // The second sample of the sine: 0.5 × sin(2π·400/8000) = 0.5 × sin(π/10) ≈ 0.1545, with
        // tolerance for quantisation.
        assertEquals(0.5 * Math.sin(2 * Math.PI * 400 / 8000), w.samples[1], 1e-4);
    }

    @Test
    public void stereoWavKeepsItsFirstChannel() throws Exception {
        // 100 frames of 4 bytes: two channels of 16 bits each.
        byte[] frames = new byte[4 * 100];
        for (int i = 0; i < 100; i++) {
            frames[4 * i + 1] = (byte) (i * 2); // left, little-endian
            frames[4 * i + 3] = (byte) -1;      // right
        }
        AudioFormat format = new AudioFormat(11025f, 16, 2, true, false);
        File file = File.createTempFile("sample", ".wav");
        file.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(frames), format, 100), AudioFileFormat.Type.WAVE, file);

        SampleWaveform w = new SampleWaveform("wav");
        w.setPath(file.toURI().toURL().toString());
        assertEquals(100 / 11025.0, w.duration(), 1e-9);
        // Frame 10's left high byte is 20, so the left sample is 20 × 256 = 5120, scaled to
        // 0.15625; the right channel would give -256 / 32768.
        assertEquals(20 * 256 / 32768.0, w.samples[10], 1e-9);
    }
}
