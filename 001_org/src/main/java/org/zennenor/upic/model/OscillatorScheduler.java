package org.zennenor.upic.model;

import org.zennenor.util.HighCContext;

/**
 * This class optimizes the Oscillator-generation and envelope-computation procedure necessary to
 * compute the values of a Composite. Each time point keeps track of what Oscillators are active
 * then.
 */

final class OscillatorScheduler
{
    /**
     * Must be sorted by start time: activateDue stops at the first oscillator that is not yet due.
     */
    SoundVoice[] oscillators;                       // All oscillators in time order and their cursors
    double step;                       // The timestep between successive updates
    double time;                                            // The next update time
    double duration;
    double endTime;
    double peak;                         // The running average cost
    double maxAmplitude;                 // The composite's maximum sum of envelopes, weighted by amplitude
    double peakTime;                     // The time at which the composite appears loudest
    double accumulated;
    volatile boolean cancelled;                             // If so, render will exit
    private int nextIndex;                                  // Index of next unadded oscillator
    /**
     * Capacity equals the oscillator count, since each index is activated at most once per reset.
     */
    private int[] activeIndices;                            // Indices in oscillators of active oscillators
    private int activeCount = 0;                            // # of active oscillators
    int cursor;                                     // Index of next unevaluated active-oscillator

    OscillatorScheduler(
            SoundVoice[] oscillators, double step, double start, double end)
    {

        this.step = step;
        this.oscillators = oscillators;
        this.activeIndices = new int[oscillators.length];
        this.endTime = end;
        // This field holds the start time; reset and render use it as the starting point.
        this.duration = start;
        reset(duration);
    }

    /**
     * Activates oscillators whose start times precede a given time (or the current sound's start
     * time) and resets the set of active oscillators.
     */

    final void reset(double afterStart)
    {
        // Activation runs before deactivation so oscillators that both start and end before
        // afterStart are dropped at once.
        activeCount = 0;
        nextIndex = 0;
        time = afterStart;
        activateDue();
        deactivateEnded();
        cursor = 0;
    }

    /** Advances the time by one step, activating and deactivating oscillators. */

    final void advance()
    {
        time += step;
        deactivateEnded();
        activateDue();
        cursor = 0;
    }

    /** Activates the oscillators that start before time. */

    final void activateDue()
    {
        while (nextIndex < oscillators.length &&
                oscillators[nextIndex].startTime() <= time)
            activeIndices[activeCount++] = nextIndex++;
    }

    /** Deactivates the oscillators that end before time. */

    final void deactivateEnded()
    {
        int i = 0;
        // Swap-removal: the last active index fills the slot, so i is not advanced and the moved
        // entry is checked next. Active order is not preserved.
        while (i < activeCount)
        {
            if (oscillators[activeIndices[i]].endTime() < time)
            {
                activeIndices[i] = activeIndices[--activeCount];
                continue;
            }
            ++i;
        }
    }

    /**
     * Gets the next active oscillator, incrementing cursor. If all active oscillators have been
     * returned, null is returned.
     */

    final SoundVoice nextActive()
    {
        if (cursor >= activeCount)
            return null;
        else
            return oscillators[activeIndices[cursor++]];
    }

    final double maxVoices()
    {
        // The calibration figure is capped by the preference (default 10000) only when it exceeds
        // 1. The result is voices times samples per step at 44100 Hz; for example, 1000 voices
        // with step 1e-3 gives 44100.
        double maxOscillators = SoundRenderer.calibration;    // Use real-time performance if possible
        if (maxOscillators > 1)
        {
            Double maxOscs =
                    (Double) HighCContext.getInstance().getPreference(
                            "renderingMaxRealTimeOscillators", new Double(10000));
            if (maxOscillators > maxOscs.doubleValue())
                maxOscillators = maxOscs.doubleValue();
        }

        return maxOscillators * step * 44100.0;
    }

    /**
     * Estimates the peak computation cost, the maximum amplitude and the time at which the
     * composite is loudest.
     */

    public final void render(double peakCost, double gain)
    {
        reset(duration);
        maxAmplitude = 0;
        peakTime = duration;
        accumulated = 0;
        peak = peakCost;
        double amp, cost, lastTime = duration - step;
        double maxOscillators = maxVoices();                  // Use real-time performance if possible
        SoundVoice voice;

        // The envelope cursors must exist and be rewound before valueAt is called.
        for (int i = 0; i < oscillators.length; ++i)
            oscillators[i].advance();                         // (they need their cursors reset)

        while (time <= endTime)
        {
            amp = 0;
            cost = 0;
            while ((voice = nextActive()) != null)
            {
                cost += voice.computationCost();
                amp += voice.amplitude * voice.cursor.valueAt(time - voice.startTime());
            }

            /*
             * The average is computed as the integral of the cost over the whole time, divided by the
             * maximum time. Since we can't count on regular time intervals, this is the same as the
             * integral divided by the duration (which we assume is a constant large increment), that is,
             * the number of oscillators sounding times the time they take to sound, broken up (again, as
             * a useful but inaccurate shortcut) into additive (that is, not concurrent) segments.
             */
            
            accumulated += cost * (time - lastTime);
            // Accumulated cost over capacity, minus the elapsed time, measures how far computation
            // would trail real time. For example, 88200 over 44100 after 1 elapsed gives 1.0.
            peak = accumulated / maxOscillators - (time - duration);

            if (amp > maxAmplitude)
            {
                maxAmplitude = amp;
                peakTime = time;
            }
            if (peak > peakCost)
                peakCost = peak;
            lastTime = time;

            // Step to the next breakpoint of an active oscillator or the next start, at least one step on
            double next = endTime;
            for (int i = 0; i < activeCount; ++i)
            {
                SoundVoice active = oscillators[activeIndices[i]];
                double t;
                if ((t = active.toAbsoluteTime(time)) < next || active.endTime() < next)
                    next = Math.min(t, active.endTime());
            }
            double nextStart = endTime;
            if (nextIndex < oscillators.length)
                nextStart = oscillators[nextIndex].startTime();
            // Advance at least one step, otherwise jump to the nearer of the next breakpoint and
            // the next start.
            time = Math.max(time + step, Math.min(next, nextStart));
            deactivateEnded();
            activateDue();
            cursor = 0;

            // cancelled is checked once per iteration.
            if (cancelled)
                return;
        }

        peak = peakCost;
        double min = 1, max = -1;
        reset(Math.max(duration, peakTime - 0.3));

        // Weights are computed relative to the loudest summed envelope found in the first pass.
        for (int i = 0; i < oscillators.length; ++i)
            oscillators[i].prepare(maxAmplitude);

        while (time <= Math.min(endTime, peakTime + 0.3))
        {
            
            amp = 0;
            
            while ((voice = nextActive()) != null)
            {
                // seek must precede sampleAt so the voice is on the right segment.
                voice.seek(time);
                amp += voice.sampleAt(time);
            }
            
            if (amp > max)
                max = amp;
            if (amp < min)
                min = amp;
            
            advance();
            
            if (cancelled)
                return;
        }

        if ((max = Math.max(Math.abs(min), Math.abs(max))) > 0 && max < 0)
            maxAmplitude *= 2 * max;                       // Optimize the peak amplitude
        else
            maxAmplitude /= gain;                           // normal gain settings.
    }
}
