package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.ObfuscatedContext;

/**
 * The AudioRenderer class renders a set of {@link Oscillator}s in either
 * realtime or quality mode.
 */
public class AudioRenderer
{
    /** Maximum number of oscillators handleable in realtime.
     *  Calculated by {@link #calibrate()}
     */
    public static double oscillatorCapacity = 0;

    /** Maximum gain; the peak value found by the scheduler is divided by it. */
    private double maxGain = 0.8;

    // states
    private int qualityLevel = 1;
    /**
     * Only a starting value; initialize() always replaces it from the quality level.
     */
    double sampleRate = 22050;
    private Oscillator[] oscillators;
    private OscillatorScheduler scheduler;
    private AudioEventListener progressListener;

    // properties
    volatile boolean running = true;
    double startTime;
    double endTime;

    // precomputed values
    private double initialDelay = 0.1;
    private double peakGain;
    ContextProvider contextProvider;

    // output
    private volatile byte[] output;
    volatile int outputPosition = 0;

    /**
     * Used by calibrate(). It always renders at quality level 2 (44100 Hz) over the whole piece,
     * with no selection, no time bounds and no listener.
     */
    private AudioRenderer(ContextProvider provider, int qualityLevel)
    {
        this(provider, null, 2, -1, -1, null);
    }

    public AudioRenderer(ContextProvider provider,
                         Collection selection, int qualityLevel,
                         double startTime, double endTime,
                         AudioEventListener listener)
    {
        // Both preferences must be stored as Double, or the cast throws ClassCastException. This
        // replaces the field's 0.1 default, so without a stored preference the delay starts at
        // 0.5.
        maxGain = ((Double) ObfuscatedContext.getInstance().getPreference("renderingMaxGain", new Double(0.8))).doubleValue();
        initialDelay = ((Double) ObfuscatedContext.getInstance().getPreference("renderingInitialDelay", new Double(0.5))).doubleValue();

        // initialize() sets startTime and endTime from the selection or the piece. Only
        // non-negative arguments override them afterwards, so passing -1 keeps the computed range.
        initialize(provider, selection, qualityLevel, listener);

        if (startTime >= 0)
        {
            this.startTime = startTime;
        }
        if (endTime >= 0)
            this.endTime = endTime;
    }

    public final double getSampleRate()
    {
        return sampleRate;
    }

    public static final int defaultQuality() { return 2; }

    public final int getQualityLevel()
    {
        return qualityLevel;
    }

    public final double getInitialDelay()
    {
        return initialDelay;
    }

    /**
     * Allocate the output buffer and precompute the gain and initial delay
     * values for the piece.
     */
    public final void precompute()
    {

        // The int cast truncates before doubling, so len is always even. For example, 44100 Hz ×
        // 10 s gives 441000 samples, which is 882000 bytes.
        int len = (int) (sampleRate * (endTime - startTime)) * 2; // size in bytes, 16 bits (2 bytes) per sample

        if (!running)
        {
            output = null;
            return;
        }

        // The buffer holds the whole range. The following sort is skipped only for a demo Piece
        // above quality level 1 while the capacity is not exactly 1.0. The scheduler activates
        // oscillators in array order and stops at the first later start, so it depends on this
        // order.
        output = new byte[len];

        // sort the oscillators by startTime so we can efficiently schedule them

        if (contextProvider == null ||
            !(contextProvider instanceof Piece) ||
            ((Piece) contextProvider).getProp("demo") != Boolean.TRUE ||
            qualityLevel <= 1 || oscillatorCapacity == 1.0)
            Arrays.sort(oscillators, new OscillatorComparator(this));

        // ensure that the start hasn't been cancelled since sorting
        if (!running)
        {
            output = null;
            return;
        }

        // prime the scheduler
        scheduler = new OscillatorScheduler(oscillators, 1.0 / sampleRate, startTime, endTime);

        // Quality level 3 steps through every sample. The other levels jump between change points
        // and divide the peak by maxGain.
        if (qualityLevel == 3)
            scheduler.renderQuality(initialDelay, progressListener);
        else
            scheduler.renderPass(initialDelay, maxGain);

        // cancel() sets these flags before or while a pass runs; the partial result is dropped.
        if (scheduler.cancelled || !running)
        {
            running = false;
            output = null;
            return;
        }

        peakGain = scheduler.peakValue;
        double peakTime = scheduler.peakTime;
        // Both passes only ever raise the delay, so this is never below the value passed in.
        initialDelay = scheduler.level;

        // Silence or an empty range gives a zero peak; 1 keeps normalize from receiving zero.
        if (peakGain == 0)
            peakGain = 1;

        // prepare sample stream
        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].normalize(peakGain);

        if (progressListener != null)
            progressListener.precomputed();
        // to be continued in render()

    }

    /**
     * Needs a completed precompute(); after a cancelled one, scheduler or output can be null.
     * Writes 16-bit big-endian samples into output.
     */
    public final void render()
    {
        outputPosition = 0;

        double outputValue;
        int packed;
        double peakValueNeg;
        double peakValue;
        double peakTimeNeg;
        double peakTimePos;

        Oscillator inp;

        // Same sample count that precompute() used to size the buffer, so every sample gets
        // exactly two bytes.
        int sampleCount = (int) (sampleRate * (endTime - startTime));

        scheduler.seek(startTime);

        // Trackers start at ±1, so only clipped samples are recorded.
        peakValueNeg = -1; // min in oscillator
        peakValue = 1;     // max in oscillator
        peakTimeNeg = 0;   // i.e. absolute time, not relative
        peakTimePos = 0;   // i.e. absolute time. not relative

        for (int i = 0; i < sampleCount; i++)
        {
            outputValue = 0;

            // The body runs update() first; the loop's increment expression then adds sampleAt()
            // for the same oscillator.
            for (inp = null; (inp = scheduler.nextActive()) != null; outputValue += inp.sampleAt(scheduler.currentTime))
            {
                inp.update(scheduler.currentTime);
            }

            if (outputValue > 1)
            {
                if (outputValue > peakValue)
                {
                    peakValue = outputValue;
                    peakTimePos = scheduler.currentTime;
                }
                outputValue = 1;
            }
            else if (outputValue < -1)
            {
                if (outputValue < peakValueNeg)
                {
                    peakValueNeg = outputValue;
                    peakTimeNeg = scheduler.currentTime;
                }
                outputValue = -1;
            }

            // Range is ±32767, and -32768 is never produced. For example, 0.5 gives floor(16383.5)
            // = 16383.
            packed = (int) Math.floor(outputValue * 32767);

            // High byte first, matching the format documented on getOutput().
            output[outputPosition] = (byte) (packed >> 8);
            output[outputPosition + 1] = (byte) (packed);

            outputPosition += 2;

            // Checked after every sample, so a cancel stops within one sample.
            if (!running)
            {
                output = null;
                return;
            }

            // Fires once per second of output, when i is a multiple of the whole-number sample
            // rate.
            if ((i % (int) (sampleRate)) == 0 && progressListener != null)
                progressListener.compute_progress(
                    (int) (i / sampleRate), startTime, endTime, initialDelay);

            scheduler.advance();
        }

        // Reports only when some sample had to be clipped.
        if (peakValueNeg < -1 || peakValue > 1)
        {
            System.err.print("computation error: peakAmp min: " + peakValueNeg + " peakAmp max:"
                             + peakValue + " at: " + peakTimeNeg + " and " + peakTimePos);
        }
    }

    public final void finishOscillators()
    {
        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].finish();
    }

    private synchronized void initialize(
        ContextProvider provider,
        Collection selection, int qualityLevel,
        AudioEventListener listener)
    {
        this.contextProvider = provider;

        // Sets the sample rate from the level, and also picks the render pass in precompute();
        // level 3 runs at 44100 Hz.
        this.qualityLevel = qualityLevel; // 0 = 11025, 1 = 22050, otherwise 44100

        if (qualityLevel == 0)
            sampleRate = 11025.0;
        else if (qualityLevel == 1)
            sampleRate = 22050.0;
        else
            sampleRate = 44100.0;

        // calibrate once, if not done yet
        calibrate();

        running = true;

        List tempOscillators = new ArrayList();

        // A selection covering every sound, or an empty one, renders the whole piece from 0.
        // Otherwise the range runs from the earliest start to the latest end in the selection.
        if (selection != null && !selection.isEmpty() && selection.size() != contextProvider.getSounds().size())
        {
            startTime = contextProvider.getDuration();
            endTime = 0.0;
            // Only bounds the loop below; the array is rebuilt from tempOscillators afterwards.
            oscillators = new Oscillator[selection.size()];

            Iterator itr = selection.iterator();
            for (int i = 0; itr.hasNext() && i < oscillators.length; i++)
            {
                Sound snd = (Sound) itr.next();
                if (snd.getStart() < startTime)
                    startTime = snd.getStart();
                if (snd.getEnd() > endTime)
                    endTime = snd.getEnd();
                snd.makeOscillators(tempOscillators, contextProvider);
            }
        }
        else
        {
            startTime = 0.0;
            endTime = contextProvider.getDuration();
            List snds = contextProvider.getSounds();
            for (int i = 0; i < snds.size(); i++)
            {
                ((Sound) snds.get(i)).makeOscillators(tempOscillators, contextProvider);
            }
        }

        oscillators = (Oscillator[]) tempOscillators.toArray(new Oscillator[tempOscillators.size()]);

        progressListener = listener;
    }

    /**
     * Cancel a running synth.
     */
    public final void cancel()
    {
        // The running flag stops precompute() and render(); the scheduler flag stops a pass that
        // is already running.
        running = false;

        if (scheduler != null)
            scheduler.cancelled = true;
    }

    /**
     * Get the sampled waveform output.
     * It is a sequence of <b>shorts</b> packed as bytes in big-endian
     * format, ie first byte is the most significant byte of the short.
     *
     * @return sampled waveform bytes (PCM signed linear)
     */
    public final byte[] getOutput()
    {
        return output;
    }

    public final float getProgress()
    {
        byte[] current = output;
        if (current == null)
            return 0;
        return (float) outputPosition / current.length;
    }

    public final long getDurationMillis()
    {
        // Integer division halves the byte count first. For example, 88200 bytes at 44100 Hz is
        // 1000 ms.
        return (long) (outputPosition / 2 * 1000.0 / sampleRate);
    }

    // realtime test
    public static void recalibrate()
    {
        // Clearing the capacity makes the guard in calibrate() let the measurement run again.
        oscillatorCapacity = 0;
        calibrate();
    }

    /**
     * Empirically determine the number of oscillators that can be
     * rendered in realtime, by timing the rendering of a short test piece.
     */
    private static void calibrate()
    {
        // Any value of 1.0 or more means calibration is done or in progress.
        if (oscillatorCapacity >= 1.0)
            return;

        // Set before the test renderer is built. Its initialize() calls calibrate() again, and
        // this makes that nested call return at once.
        oscillatorCapacity = 1.0;

        Piece p = new Piece();

        p.setDuration(20);

        SimpleSound tss = new SimpleSound();
        tss.addPoint(0, 440);
        tss.addPoint(20, 880);
        p.addSound(tss);

        tss = new SimpleSound();
        tss.addPoint(0, 4400);
        tss.addPoint(20, 110);
        p.addSound(tss);

        AudioRenderer synth = new AudioRenderer(p, 2);
        synth.precompute();
        long time = System.currentTimeMillis();
        synth.render();
        // ms holds elapsed seconds, not milliseconds.
        double ms = (System.currentTimeMillis() - time) / 1000.0;

        // clean up
        synth.finishOscillators();

        // 40 is the sound count times the duration (2 × 20 s). For example, a 4 s render gives 10,
        // then 8 on a multi-core machine.
        oscillatorCapacity = 40.0 / ms;

        // conservative estimate
        if (Runtime.getRuntime().availableProcessors() > 1)
            oscillatorCapacity *= 0.8;
        else
            oscillatorCapacity *= 0.5;

        String msg = "System calibrated for "
                     + ((double) Math.round(oscillatorCapacity * 10) / 10.0)
                     + " oscillators in realtime. ("
                     + ms + "s)";

        // Without an application context, the message goes to stderr.
        if (ObfuscatedContext.getInstance() != null)
        {
            ObfuscatedContext.getInstance().setStatus(2, msg);
        }
        else
        {
            System.err.println(msg);
        }

    }

}
