package org.zennenor.upic.model;

/**
 * Iterator over a sampled waveform, with nearest, linear or quadratic
 * interpolation and several loop modes.
 */
public final class SampledOscillator extends WaveformIterator
{
	private final SampleWaveform waveform;

    /**
     * Has this oscillator been called to initialize yet?
     */
    private boolean started = false;

    /**
     * First value, used to calculate relative wave position
     */
    private double firstValue = 0;

    public SampledOscillator(SampleWaveform waveform)
    {
        super();
        this.waveform = waveform;
    }

    /**
     * Prepare the oscillator for rendering, delegating to the super class and
     * resetting the start position used by sampleAt().
     */
    public final void reset()
    {
        super.reset();

        // The next sampleAt() call becomes the new origin, so playback starts again from sample 0.
        started = false;
    }

    /**
     * Calculate the sample amplitude at the given time.
     *
     * @param t time to sample at
     * @return sample amplitude
     */
    public final double sampleAt(double t, double tscale, double phase)
    {
        double position;
        double index;

        // position in source samples
        position = (t * tscale + phaseOffset + phase) * waveform.sampleRate / waveform.baseFrequency;

        // The first position seen is pinned as the origin; later calls measure their offset from
        // it.
        if (!started)
        {
            started = true; // 1st val always = 0
            firstValue = position;
            index = 0;
        }
        else
        {
            index = position - firstValue;
        }

        // Offsets before the origin are mirrored rather than rejected.
        if (index < 0)
            index = -index;

        // loop mode 1: play once, silence after the end
        if (waveform.loopMode == 1 && index > waveform.samples.length - 1)
        {
            return 0.0;
        }

        // loop mode 3 plays reversed, loop mode 2 (ping-pong) reverses depending on the pass
        boolean reversed = false;
        if (waveform.loopMode == 3 || waveform.loopMode == 2 && (long) (index / waveform.samples.length) % 2 != 0)
        {
            reversed = true;
        }

        // nearest sample
        if (waveform.interpolation == 1)
        {
            // samples must be non-empty, or the integer modulo throws ArithmeticException. The
            // modulo wraps past the end; with 100 samples, an index of 149.6 rounds to 150 and
            // reads sample 50.
            int centralIndex = (int) Math.round(index) % waveform.samples.length;
            if (reversed)
                return waveform.samples[waveform.samples.length - 1 - centralIndex];
            return waveform.samples[centralIndex];
        }

        // linear interpolation
        if (waveform.interpolation == 0)
        {
            double floor = Math.floor(index);
            int centralIndex = (int) floor % waveform.samples.length;
            double fraction = index - floor;
            int nextIndex;

            if (reversed)
            {
                centralIndex = waveform.samples.length - 1 - centralIndex;
                // A reversed read steps backward, and the neighbour wraps from 0 to the last
                // sample.
                nextIndex = (centralIndex > 0) ? centralIndex - 1 : waveform.samples.length - 1;
            }
            else
            {
                nextIndex = (centralIndex + 1) % waveform.samples.length;
            }

            // For example, a fraction of 0.25 takes 75% of the central sample and 25% of the next.
            return waveform.samples[centralIndex] * (1.0 - fraction) + waveform.samples[nextIndex] * fraction;
        }

        // quadratic interpolation
        if (waveform.interpolation == 2)
        {
            double rounded = Math.round(index);
            int centralIndex = (int) rounded % waveform.samples.length;
            // Rounding rather than flooring keeps the fraction within -0.5 to 0.5 around the
            // central sample.
            double fraction = index - rounded;
            int prevIndex;
            int nextIndex;

            if (reversed)
            {
                centralIndex = waveform.samples.length - 1 - centralIndex;
                prevIndex = (centralIndex + 1) % waveform.samples.length;
                nextIndex = (centralIndex > 0) ? centralIndex - 1 : waveform.samples.length - 1;
            }
            else
            {
                nextIndex = (centralIndex + 1) % waveform.samples.length;
                prevIndex = (centralIndex > 0) ? centralIndex - 1 : waveform.samples.length - 1;
            }

            double central = waveform.samples[centralIndex];
            double next = waveform.samples[nextIndex];
            double prev = waveform.samples[prevIndex];

            return (prev + next - central * 2.0) / 2.0 * fraction * fraction
                   + (next - prev) / 2.0 * fraction + central;
        }

        // any other mode: nearest sample
        int centralIndex = (int) Math.round(index) % waveform.samples.length;
        if (reversed)
            return waveform.samples[waveform.samples.length - 1 - centralIndex];
        return waveform.samples[centralIndex];
    }
}
