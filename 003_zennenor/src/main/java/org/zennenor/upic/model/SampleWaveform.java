/*
 * Reads an audio file on first need (iterator, duration or getRMS) into one array of doubles, then
 * plays it through SampledOscillator. FLAC files are decoded by jFLAC into a FlacPcmCollector, and
 * other files by AudioSystem. Both byte streams are then converted to 16-bit signed big-endian
 * PCM, and only the first channel is kept. setPath drops the samples and the cached RMS so the
 * next use reads the new file.
 */
package org.zennenor.upic.model;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.jflac.FLACDecoder;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.project.Document;

/**
 * A waveform read from an audio file (WAV, AIFF, AU or FLAC). Playing it at baseFrequency plays the
 * recording at its own speed.
 */
public class SampleWaveform extends AbstractWaveform {
    /** The first channel, from -1 to 1. */
    double[] samples;
    /**
     * Replaced by the file's own rate when AudioSystem reads the file.
     */
    double sampleRate = 44100;
    AudioFormat audioFormat;
    double baseFrequency = 440.0;
    /** 0 repeat, 1 play once, 2 back and forth, 3 reversed. */
    int loopMode = 0;
    /** 0 linear, 1 nearest sample, 2 quadratic. */
    int interpolation = 0;
    private String path = "";
    private boolean relative = false;
    private Document parent;

    public SampleWaveform() {
        this("");
    }

    public SampleWaveform(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        return super.equals(o) && path.equals(((SampleWaveform) o).path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        samples = null;
        // Zero marks the RMS as not yet computed, so getRMS recomputes it.
        cachedValue = 0;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public void setParent(Document parent) {
        this.parent = parent;
    }

    public double getBaseFrequency() {
        return baseFrequency;
    }

    public void setBaseFrequency(double baseFrequency) {
        this.baseFrequency = baseFrequency;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public int getInterpolation() {
        return interpolation;
    }

    public void setInterpolation(int interpolation) {
        this.interpolation = interpolation;
    }

    public double getDefaultPitch() {
        return baseFrequency;
    }

    /**
     * Length of the recording in seconds.
     */
    public double duration() {
        load();
        // 88200 samples at 44100 Hz give 2 seconds. A file that failed to read gives one sample's
        // length.
        return samples.length / sampleRate;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        load();
        return new SampledOscillator(this);
    }

    /**
     * A recording is not periodic: the RMS of all the samples it plays, so its first milliseconds
     * do not decide its level; 1 for a file that could not be read or holds only silence.
     */
    public double getRMS() {
        if (cachedValue == 0) {
            load();
            double sum = 0;
            for (int i = 0; i < samples.length; i++)
                sum += samples[i] * samples[i];
            // Samples 0.5 and -0.5 give sqrt(0.5 / 2) = 0.5. All-zero samples give 1.0, so the
            // cached value never stays 0 after this runs.
            cachedValue = sum > 0 ? Math.sqrt(sum / samples.length) : 1.0;
        }
        return cachedValue;
    }

    public double computationFactor() {
        return 2.0;
    }

    /**
     * Reads the samples on first use; an unreadable file gives one silent sample.
     */
    final void load() {
        if (samples != null)
            return;
        // The silent placeholder is set before reading, so a failure leaves it in place and later
        // calls do not try the file again.
        samples = new double[1];
        InputStream in = null;
        try {
            // A path is taken relative only when relative is set and a parent exists. Otherwise it
            // must be a full URL.
            URL base = (relative && parent != null) ? parent.baseURL() : null;
            in = new BufferedInputStream((base != null ? new URL(base, path) : new URL(path)).openStream());
            byte[] data;
            if (path.toLowerCase().endsWith(".flac")) {
                FlacPcmCollector collector = new FlacPcmCollector(this);
                FLACDecoder decoder = new FLACDecoder(in);
                decoder.addPCMProcessor(collector);
                decoder.decode();
                data = collector.pcmBuffer.toByteArray();
            } else {
                AudioInputStream audio = AudioSystem.getAudioInputStream(in);
                audioFormat = audio.getFormat();
                sampleRate = audioFormat.getSampleRate();
                // The buffer holds every frame the stream reports. The loop stops when the buffer
                // is full or the stream gives no more bytes.
                data = new byte[(int) audio.getFrameLength() * audioFormat.getFrameSize()];
                int read = 0;
                for (int n; read < data.length && (n = audio.read(data, read, data.length - read)) > 0;)
                    read += n;
            }
            in.close();
            int channels = audioFormat.getChannels();
            // Converting every source to one encoding, with the same channel count, lets a single
            // decoding loop serve all formats.
            AudioInputStream pcm = AudioSystem.getAudioInputStream(
                new AudioFormat((float) sampleRate, 16, channels, true, true),
                new AudioInputStream(new ByteArrayInputStream(data), audioFormat, data.length / audioFormat.getFrameSize()));
            // Each frame now holds two bytes per channel.
            byte[] frames = new byte[(int) pcm.getFrameLength() * 2 * channels];
            int length = 0;
            for (int n; length < frames.length && (n = pcm.read(frames, length, frames.length - length)) > 0;)
                length += n;
            // At least one whole frame is needed, or the silent placeholder stays.
            if (length >= 2 * channels) {
                samples = new double[length / (2 * channels)];
                for (int i = 0; i < samples.length; i++)
                    samples[i] = (short) ((frames[2 * channels * i] << 8) | (frames[2 * channels * i + 1] & 0xff)) / 32768.0;
            }
        } catch (IOException ex) {
            // The exception text is reported as status 3, and the silent placeholder stays.
            ObfuscatedContext.getInstance().setStatus(3, ex.toString());
        } catch (UnsupportedAudioFileException ex) {
            ObfuscatedContext.getInstance().setStatus(3, ex.toString());
        } catch (IllegalArgumentException ex) {
            ObfuscatedContext.getInstance().setStatus(3, ex.toString());
        } finally {
            // This close matters when an exception skipped the earlier one.
            if (in != null) try { in.close(); } catch (IOException x) {}
        }
    }
}
