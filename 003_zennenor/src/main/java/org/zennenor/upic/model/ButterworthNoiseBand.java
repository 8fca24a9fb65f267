/*
 * Describes a band-pass noise waveform by bandwidth and resonance and hands rendering to a
 * ButterworthSource made for each iterator. Each setter clears cachedValue so the inherited getRMS
 * measures the waveform again.
 */
package org.zennenor.upic.model;

/**
 * Noise through a Butterworth band pass around the sound's pitch.
 */
public class ButterworthNoiseBand extends AbstractWaveform {
    /** Width of the band relative to the pitch. */
    public double bandwidth = 0.1;
    /**
     * Public like bandwidth; assigning it directly, not through setResonance, leaves the cached
     * RMS in place.
     */
    public double resonance = 1.0;

    public ButterworthNoiseBand() {
        this("");
    }

    public ButterworthNoiseBand(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        return super.equals(o) && bandwidth == ((ButterworthNoiseBand) o).bandwidth && resonance == ((ButterworthNoiseBand) o).resonance;
    }

    public double getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
        cachedValue = 0;
    }

    public double getResonance() {
        return resonance;
    }

    public void setResonance(double resonance) {
        this.resonance = resonance;
        cachedValue = 0;
    }

    public double computationFactor() {
        // Fixed cost weight, added into the total of Oscillator.computationLoad.
        return 4.0;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        return new ButterworthSource(this);
    }
}
