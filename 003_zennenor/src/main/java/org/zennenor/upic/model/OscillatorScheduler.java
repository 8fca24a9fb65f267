package org.zennenor.upic.model;

import org.zennenor.util.ObfuscatedContext;

/**
 * Schedules the active oscillators over time for the {@link AudioRenderer}
 * and computes the gain and initial delay of a piece.
 */
final class OscillatorScheduler
{
    /**
     * The oscillators must be sorted by start time. Indices below nextIndex have been activated,
     * and activeIndices[0..activeCount) holds the current ones in no fixed order.
     */
    Oscillator[] oscillators;
    double timeStep;
    double currentTime;
    double startTime;
    double endTime;
    double level;
    double peakValue;
    double peakTime;
    double integratedLevel;

    volatile boolean cancelled;
    private int nextIndex;

    private int[] activeIndices;
    private int activeCount = 0;

    int activeCursor;

    OscillatorScheduler(Oscillator[] oscillators, double step, double start, double end)
    {
        this.timeStep = step;
        this.oscillators = oscillators;
        // Each oscillator is activated at most once per seek, so the array never overflows.
        activeIndices   = new int[oscillators.length];
        endTime = end;
        startTime = start;

        seek(start);
    }

    /**
     * Sets the time pointer to a given time regardless of the previous scheduling
     * performed, and re-initializes the current active oscillator set accordingly.
     *
     * @param time the new current time
     */
    final void seek(double time)
    {
        // Rebuilds the active set from scratch: activates everything started by time, then drops
        // what has already ended.
        activeCount = nextIndex = 0;
        this.currentTime = time;
        activateOscillators();
        removeExpired();
        activeCursor = 0;
    }

    /**
     * Advance the clock, updating the active set of oscillators accordingly.
     */
    final void advance()
    {
        // Removal runs before activation. An oscillator that starts and ends between two steps is
        // therefore still sampled once.
        currentTime += timeStep;
        removeExpired();
        activateOscillators();
        activeCursor = 0;
    }

    /**
     * Moves any oscillator in the sorted set that has a starttime <= the current
     * time into the active set.
     */
    final void activateOscillators()
    {
        // Relies on the start-time order: the loop stops at the first oscillator starting later.
        while (nextIndex < oscillators.length && oscillators[nextIndex].getStartTime() <= currentTime)
        {
            activeIndices[activeCount++] = nextIndex++;
        }
    }

    /**
     * Removes any oscillators that end before the current time.
     */
    final void removeExpired()
    {
        Oscillator osc;

        for (int i = 0; i < activeCount;)
        {
            // The last active entry fills the hole and i stays put, so the moved entry is checked
            // too; order is not preserved.
            if ((osc = oscillators[activeIndices[i]]).getEndTime() < currentTime)
                activeIndices[i] = activeIndices[--activeCount];
            else
                i++;
        }
    }

    /**
     * Little iterator for the active oscillators. After calling advance(), use the returned
     * oscillators (null when all of them have been returned).
     */
    final Oscillator nextActive()
    {
        if (activeCursor >= activeCount)
            return null;

        return oscillators[activeIndices[activeCursor++]];
    }

    /**
     * Returns the maximum number of oscillators to activate on any given sample.
     */
    final double getMaxActiveOscillators()
    {
        double dbl;

        // A calibrated capacity is capped by a preference (default 10000), which needs an
        // application context. A value of 1.0 or less is used unchanged.
        if ((dbl = AudioRenderer.oscillatorCapacity) > 1.0)
        {
            double rtLimit;
            if ((dbl > (rtLimit = ((Double) ObfuscatedContext.getInstance()
                                   .getPreference("renderingMaxRealTimeOscillators", new Double(10000.0))).doubleValue())))
                dbl = rtLimit;
        }

        // Scales the capacity to one step. At 22050 Hz, a capacity of 10 gives 10 × 44100/22050 =
        // 20.
        return dbl * timeStep * 44100.0;
    }

    /**
     * Quality pass: renders the whole range at 44100 samples per second to find
     * the initial delay and the peak amplitude.
     *
     * @param initialDelay minimum initial delay
     * @param listener receives progress reports, may be null
     */
    final void renderQuality(double initialDelay, AudioEventListener listener)
    {
        Oscillator osc;

        seek(startTime);
        // Quality level 3 always runs at 44100 Hz, so this count matches timeStep.
        int sampleCount = (int) (44100.0 * (endTime - startTime));
        level = initialDelay;
        double maxActive = getMaxActiveOscillators();
        double maxval = 0;
        double minval = 0;
        integratedLevel = 0;

        // Unit normalization gives raw amplitudes, so the peak can be measured.
        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].normalize(1.0);

        for (int i = 0; i < sampleCount; i++)
        {
            double load = 0;
            double v = 0;

            while ((osc = nextActive()) != null)
            {
                osc.update(currentTime);
                v += osc.sampleAt(currentTime);
                load += osc.computationLoad();
            }

            integratedLevel += load * timeStep;
            // Accumulated load over capacity, minus elapsed time. This estimates how far
            // computation would trail realtime.
            level = integratedLevel / maxActive - (currentTime - startTime);

            if (level > initialDelay)
                initialDelay = level;

            if (v < minval)
                minval = v;
            else if (v > maxval)
                maxval = v;

            // A cancelled pass leaves peakValue unchanged, and level holds the last estimate
            // rather than the maximum.
            if (cancelled)
                return;

            if (i % 44100 == 0 && listener != null)
                listener.precompute_progress(i / 44100.0, startTime, endTime);

            advance();
        }

        // Dividing by 0.9 leaves headroom; a peak of 0.9 becomes 1.0.
        peakValue = Math.max(Math.abs(minval), Math.abs(maxval)) / 0.9;
        level = initialDelay;
    }

    /**
     * Scheduling pass: accumulates the computation load of the active oscillators
     * to find the initial delay needed for realtime rendering, and finds the peak
     * gain of the piece.
     *
     * @param initialDelay minimum initial delay
     *
     * @param maxGain divisor applied to the measured peak value
     */
    public final void renderPass(double initialDelay, double maxGain)
    {
        double nextTimeIncrement;
        double instantaneousLevel;
        double instantaneousGain;
        double prevTime;

        Oscillator osc;

        // reset
        seek(startTime);
        peakValue = 0;
        peakTime = startTime;
        integratedLevel = 0;
        level = initialDelay;
        // One step before the start, so the first load is weighted by one timeStep.
        prevTime = startTime - timeStep;
        double maxActive = getMaxActiveOscillators();

        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].reset();

        while (currentTime <= endTime)
        {
            instantaneousGain = 0;
            instantaneousLevel = 0;

            while ((osc = nextActive()) != null)
            {
                instantaneousLevel += osc.computationLoad();
                // Sums envelope amplitudes rather than real samples, so phase cancellation is
                // ignored.
                instantaneousGain += osc.amplitude * osc.envelope.valueAt(currentTime - osc.getStartTime());
            }

            // Load is weighted by the time since the previous visit, since steps vary in length.
            integratedLevel += instantaneousLevel * (currentTime - prevTime);

            level = integratedLevel / maxActive - (currentTime - startTime);

            if (instantaneousGain > peakValue)
            {
                peakValue = instantaneousGain;
                peakTime = currentTime;
            }

            if (level > initialDelay)
                initialDelay = level;

            prevTime = currentTime;

            // jump to the next change of an active oscillator or the next start, but at least one step
            nextTimeIncrement = endTime;
            for (int i = 0; i < activeCount; i++)
            {
                double changeTime;
                osc = oscillators[activeIndices[i]];
                if ((changeTime = osc.nextChangeTime(currentTime)) < nextTimeIncrement)
                    nextTimeIncrement = changeTime;
            }

            // don't go past end
            if (nextIndex < oscillators.length)
                instantaneousLevel = oscillators[nextIndex].getStartTime();
            else
                instantaneousLevel = endTime;

            // instantaneousLevel now holds the next start (or endTime). The clock always moves at
            // least one timeStep, so the loop ends.
            currentTime = Math.max(currentTime + timeStep, Math.min(nextTimeIncrement, instantaneousLevel));

            // Same bookkeeping as advance(), but after a variable step.
            removeExpired();
            activateOscillators();
            activeCursor = 0;

            if (cancelled)
                return;
        }

        level = initialDelay;

        // subset +- 0.3 seconds around the peak
        double maxval = -1;
        double minval = 1;
        double v;

        // Renders real samples within 0.3 s of the estimated peak, after normalizing to that peak.
        seek(Math.max(startTime, peakTime - 0.3));
        for (int i = 0; i < oscillators.length; i++)
            oscillators[i].normalize(peakValue);

        while (currentTime <= Math.min(endTime, peakTime + 0.3))
        {
            // real values
            v = 0;
            for (osc = null; (osc = nextActive()) != null;)
            {
                osc.update(currentTime);
                v += osc.sampleAt(currentTime);
            }

            if (v > maxval)
                maxval = v;
            if (v < minval)
                minval = v;
            advance();
            if (cancelled)
                return;
        }

        v = Math.max(Math.abs(minval), Math.abs(maxval));

        if (v > 0 && v < 0)
        {
            peakValue *= v * 2;
        }
        else
        {
            peakValue /= maxGain;
        }
    }

}
