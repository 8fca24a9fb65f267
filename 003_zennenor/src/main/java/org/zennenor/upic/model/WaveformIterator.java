package org.zennenor.upic.model;

/**
 * Produces the samples of a waveform for one oscillator. The oscillator sets the phase (in
 * periods) with updatePhase, then asks for a sample at its frequency and time.
 */
public abstract class WaveformIterator {
    /** Position within the period, from 0 to 1. */
    protected double phase;
    /** Added to every phase given to updatePhase. */
    protected double phaseOffset;

    public void reset() {
        phase = 0;
    }

    public void updatePhase(double time) {
        double p = time + phaseOffset;
        phase = p - Math.floor(p);
    }

    /**
     * The oscillator's entry point; passes on to sample.
     */
    public double sampleAt(double time, double frequency, double e) {
        return sample(frequency, time, e);
    }

    /**
     * One sample at the given frequency and time, shifted by e periods. A sine by default.
     */
    public double sample(double frequency, double time, double e) {
        return Math.sin(2.0 * Math.PI * (phase + e));
    }
}
