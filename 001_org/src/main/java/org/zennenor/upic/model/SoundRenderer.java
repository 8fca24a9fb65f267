package org.zennenor.upic.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.zennenor.util.HighCContext;

/**
 * Renders a piece to 16-bit sample data.
 */
public class SoundRenderer {
    /**
     * The sample rate.
     */
    double sampleRate = 22050;

    /**
     * The sampling controller.
     */
    private OscillatorScheduler renderer;

    /**
     * The voices to synthesize.
     */
    private SoundVoice[] oscillators;

    /**
     * The rendered start time.
     */
    double startTime;

    /**
     * The rendered end time.
     */
    double endTime;

    /** Creates a new renderer for the whole piece at the highest rate mode.
     *  @param  provider    The piece to render.
     *  @param  sampleRate  Ignored.
     */
    private SoundRenderer(ContextProvider provider, int sampleRate) {
        // Uses rate mode 2 (44100 Hz) and negative times, so the whole-piece range chosen by
        // initialize is kept. The sampleRate argument is not used.
        this(provider, null, 2, -1, -1, null);
    }

    /** Creates a new renderer for a range of the piece.
     *  @param  provider    The piece to render.
     *  @param  subprocess  The sounds to render.
     *  @param  startTime   The time to start rendering.
     *  @param  endTime     The time to end rendering.
     */
    public SoundRenderer(ContextProvider provider, Collection subprocess, int sampleRate, double startTime, double endTime, SoundPlaybackListener listener) {
        this.maxGain = ((Double) HighCContext.getInstance().getPreference("renderingMaxGain", new Double(0.8))).doubleValue();
        this.initialDelay = ((Double) HighCContext.getInstance().getPreference("renderingInitialDelay", new Double(0.5))).doubleValue();
        initialize(provider, subprocess, sampleRate, listener);

        // A negative start or end time keeps the range that initialize derived from the sounds.
        if (startTime >= 0)
            this.startTime = startTime;

        if (endTime >= 0)
            this.endTime = endTime;
    }

    private double maxGain = 0.8;
    public final double getSampleRate() {
        return sampleRate;
    }

    private int rateMode = 1;
    public final int getRateMode() {
        return rateMode;
    }

    private SoundPlaybackListener progressListener;

    /** Estimated oscillators per second on the host system. */
    public static double calibration = 0;

    /**
     * The maximum amplitude among all voices; used to normalize the waveforms
     */
    private double normalization;
    private double initialDelay = 0.1;

    public final double getInitialDelay() {
        return initialDelay;
    }

    volatile boolean running = true;
    ContextProvider provider;
    volatile int bytePosition = 0;

    /**
     * Returns the rendered 16-bit big-endian samples.
     */
    public final byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns the progress of the last rendering task.
     */	
    public final float getProgress() {
        byte[] current = buffer;
        if (current == null)
            return 0;
        // Fraction from 0 to 1 of bytes written, e.g. 44100 of 88200 gives 0.5.
        return (float) bytePosition / current.length;
    }

    private volatile byte[] buffer;

    /**
     * Returns duration of rendered sound in milliseconds.
     */
    public final long getDurationMillis() {
        // Each sample takes two bytes, e.g. 44100 bytes at 22050 Hz is 22050 samples, which is
        // 1000 ms.
        return (long) (bytePosition / 2 * 1000.0 / sampleRate);
    }

    /**
     * Prepares the voices and the normalization for rendering.
     */
    public final void precompute() {
        // Allocate memory.
        int howlong = (int) (sampleRate * (endTime - startTime));
        // Two bytes per sample, e.g. 2 s at 22050 Hz is 44100 samples, which is 88200 bytes.
        howlong = howlong << 1;

        // A cancel before allocation leaves no buffer, and getProgress then reports 0.
        if (!running) {
            buffer = null;
            return;
        }

        buffer = new byte[howlong];

        // Sort the oscillators.
        if (this.provider == null 	|| 
                !(this.provider instanceof Piece)
                || ((Piece) this.provider).getProp("demo") != Boolean.TRUE
                || this.rateMode <= 1 || calibration == 1)
            Arrays.sort(oscillators, new OrderComparator(this));

        if (!running) {
            buffer = null;
            return;
        }

        // Set up render controller
        this.renderer = new OscillatorScheduler(oscillators, 1.0/sampleRate, startTime, endTime);

        // Mode 3 simulates the scheduler's load and amplitude here instead of calling render.
        if (this.rateMode == 3) {
            // Simulate the realtime load to find the needed delay and the peak amplitude
            prepare: {
                OscillatorScheduler scheduler = this.renderer;
                double delay = this.initialDelay;
                SoundPlaybackListener listener = this.progressListener;
                scheduler.cancelled = !running;
                scheduler.reset(scheduler.duration);
                // The simulation always steps 44100 times per second of the rendered range.
                int samples = (int) (44100.0 * (scheduler.endTime - scheduler.duration));
                // The peak starts at the configured delay, so the resulting delay is never smaller
                // than it.
                scheduler.peak = delay;
                double rate = scheduler.maxVoices();
                double max = 0.0;
                double min = 0.0;
                scheduler.accumulated = 0.0;
                for (int i = 0; i < scheduler.oscillators.length; i++)
                    scheduler.oscillators[i].prepare(1.0);
                for (int i = 0; i < samples; i++) {
                    double cost = 0.0;
                    double sample = 0.0;
                    SoundVoice current;
                    while ((current = scheduler.nextActive()) != null) {
                        current.seek(scheduler.time);
                        sample += current.sampleAt(scheduler.time);
                        cost += current.computationCost();
                    }
                    scheduler.accumulated += cost * scheduler.step;
                    // How far the computation time, at the computed rate, runs ahead of playback
                    // time. The largest value becomes the needed delay.
                    scheduler.peak = scheduler.accumulated / rate - (scheduler.time - scheduler.duration);
                    if (scheduler.peak > delay)
                        delay = scheduler.peak;
                    if (sample < min)
                        min = sample;
                    else if (sample > max)
                        max = sample;
                    // Leaving the block skips setting maxAmplitude and peak. The cancelled check
                    // below then drops the buffer.
                    if (scheduler.cancelled)
                        break prepare;
                    // Reports progress once per simulated second.
                    if (i % 44100 == 0 && listener != null)
                        listener.precompute_progress(i / 44100.0, scheduler.duration, scheduler.endTime);
                    scheduler.advance();
                }
                // Dividing by 0.9 leaves headroom, e.g. a peak of 0.9 gives a maxAmplitude of 1.0.
                scheduler.maxAmplitude = Math.max(Math.abs(min), Math.abs(max)) / 0.9;
                scheduler.peak = delay;
            }
        } else
            renderer.render(initialDelay, maxGain);

        // A cancelled precompute stops the renderer and drops the buffer.
        if (this.renderer.cancelled) {
            running = false;
            buffer = null;
            return;
        }

        // Take normalization and delay from the renderer
        this.normalization = this.renderer.maxAmplitude;
        this.initialDelay = this.renderer.peak;
        // Silence gives a zero amplitude; 1 is used instead, so voices are never prepared with
        // zero.
        if (this.normalization == 0) this.normalization = 1;

        // Prepare voices
        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].prepare(this.normalization);

        if (this.progressListener != null)
            this.progressListener.precomputed();
    }

    /**
     * Renders the waveform.
     */
    public final void compute() {
        bytePosition = 0;
        // Same sample count as precompute, so the 2 * ind byte buffer is filled exactly.
        int ind = (int) (sampleRate * (endTime - startTime));
        // The peaks start at full scale, so only overflow beyond plus or minus 1 is recorded.
        double pk_min = -1.0, pk_max = 1.0;
        double pkAt_min = 0.0, pkAt_max = 0.0;
        renderer.reset(startTime);

        // Render to the fixed-size buffer
        for (int i = 0; i < ind; i++) {
            // Flush buffers.
            double sample = 0.0;
            SoundVoice current = null;
            for (; (current = renderer.nextActive()) != null;) {
                current.seek(renderer.time);
                sample += current.sampleAt(renderer.time);
            }

            // Check for overflow amplitude
            if (sample > 1.0) {
                if (sample > pk_max) {
                    pk_max = sample;
                    pkAt_max = renderer.time;
                }
                sample = 1.0;
            } else if (sample < -1.0) {					
                if (sample < pk_min) {
                    pk_min = sample;
                    pkAt_min = renderer.time;
                }
                sample = -1.0;
            }

            // Write to buffer
            int outs = (int) Math.floor(sample * Short.MAX_VALUE);
            // High byte first gives big-endian order, as getBuffer states.
            buffer[bytePosition] = (byte) (outs >> 8);
            buffer[bytePosition + 1] = (byte) (outs);
            bytePosition += 2;

            // A cancel during rendering drops the partial buffer.
            if (!running) {
                buffer = null;
                return;
            }

            // Update progress periodically
            if ((i % (int) sampleRate) == 0 && progressListener != null)
                progressListener.compute_progress(
                    (int) (i / sampleRate), 
                    startTime, 
                    endTime, 
                    initialDelay);

            renderer.advance();
        }

        // Reported only when some sample was clipped.
        if (pk_min < -1 || pk_max > 1)
            System.err.print("computation error: peakAmp min: " + pk_min
                    + " peakAmp max:" + pk_max + " at: " + pkAt_min + " and " + pkAt_max);

    }

    /**
     * Resets the renderer to an idle state.
     */
    public final void reset() {
        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].unlock();
    }

    /** 
     * Initialize from a piece and a subset of sounds.
     *  @param  provider    The piece to render.
     *  @param  subprocess  A subset of the sounds to render.
     */
    private synchronized void initialize(ContextProvider provider, java.util.Collection subprocess, int sampleRate, SoundPlaybackListener listener) {
        this.provider = provider;

        // Mode 0 gives 11025 Hz, mode 1 gives 22050 Hz, and any other mode gives 44100 Hz.
        this.rateMode = sampleRate; 
        if (rateMode == 0)
            this.sampleRate = 11025;
        else if (rateMode == 1)
            this.sampleRate = 22050;			
        else
            this.sampleRate = 44100;

        // Make sure the system is calibrated
        runCalibration();

        running = true;
        java.util.List list = new java.util.ArrayList();
        // Null, empty, or as many sounds as the piece renders the whole piece, from 0 to its
        // duration.
        if (subprocess == null || subprocess.isEmpty() || subprocess.size() == provider.getSounds().size()) {
            startTime = 0;
            endTime = provider.getDuration();

            // Get all oscillator voices
            java.util.List sounds = provider.getSounds();
            for (int i = 0; i < sounds.size(); i++) {
                Sound s = (Sound) sounds.get(i);
                s.makeOscillators(list, provider);
            }
        } else {
            // Inverted bounds, so the min and max over the subset narrow the range to those
            // sounds.
            startTime = provider.getDuration();
            endTime = 0;

            // Get the voices of the subset, recording the time range
            oscillators = new SoundVoice[subprocess.size()];
            Iterator it = subprocess.iterator();
            for (int i = 0; it.hasNext() && i < oscillators.length; i++) {
                Sound s = (Sound) it.next();
                if (s.getStart() < startTime)
                    startTime = s.getStart();
                if (s.getEnd() > endTime)
                    endTime = s.getEnd();
                s.makeOscillators(list, provider);
            }
        }

        // A sound may add any number of voices to the list, so this array can differ in size from
        // the sound count.
        oscillators = (SoundVoice[]) list.toArray(
                new SoundVoice[list.size()]);

        this.progressListener = listener;
    }

    /** 
     * Cancel any active rendering operation.
     */
    public final void cancel() {
        // The flags are polled between samples. The renderer is null before precompute.
        this.running = false;
        if (renderer != null)
            renderer.cancelled = true;
    }

    /** 
     * Reset calibration when system resources change
     */
    public static void recalibrate() {
        // Zero marks the system as uncalibrated, so the calibration runs again.
        calibration = 0;
        runCalibration();
    }

    /** 
     * Estimate maximum realtime playback resources available 
     * on the current system.
     */
    private static void runCalibration() {
        // Skip if already calibrated for current system
        if (calibration >= 1)
            return;
        // Set before rendering, so the runCalibration call in the nested renderer's initialize
        // returns at once.
        calibration = 1;

        // Set up the calibration task
        int initialDuration = 20, speed = 2;
        Piece piece = new Piece();
        piece.setDuration(initialDuration);

        SimpleSound sound = new SimpleSound();
        sound.addPoint(0.0, 440.0);
        sound.addPoint((double) initialDuration, 880.0);
        piece.addSound(sound);

        sound = new SimpleSound();
        sound.addPoint(0.0, 4400.0);
        sound.addPoint((double) initialDuration, 110.0);
        piece.addSound(sound);

        // Perform the calibration
        SoundRenderer renderer = new SoundRenderer(piece, speed);
        renderer.precompute();
        long time = System.currentTimeMillis();
        renderer.compute();
        double runtime = (System.currentTimeMillis() - time) / (double) 1000L;
        renderer.reset();

        // Two oscillators over the whole duration
        calibration = initialDuration * 2;
        // Two sounds over 20 s is 40 oscillator-seconds, e.g. a 2 s run gives 20, then 16 after
        // the multi-core factor.
        calibration = calibration / runtime;

        // Skew back to limit CPU
        if (Runtime.getRuntime().availableProcessors() > 1)
            // Multi-processor machines
            calibration = calibration * 0.8;
        else
            // Single processor
            calibration = calibration * .5;

        // Rounded to one decimal place.
        String msg = "System calibrated for " + Math.round(calibration * 10) / 10.0d + " oscillators in realtime. (" + runtime + "s)";


        // Without an application context the message goes to standard error.
        if (HighCContext.getInstance() != null) {
            HighCContext.getInstance().showStatus(2, msg);
        } else {
            System.err.println(msg);
        }
    }
}
