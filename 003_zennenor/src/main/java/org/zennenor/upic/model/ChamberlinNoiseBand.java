/*
 * Holds drive and resonance for state-variable filtered noise and gives each iterator a fresh
 * ChamberlinSource. Changing either through its setter clears cachedValue so getRMS measures
 * again.
 */
package org.zennenor.upic.model;

/**
 * Noise through a Chamberlin state-variable filter tuned to the sound's pitch.
 */
public class ChamberlinNoiseBand extends AbstractWaveform {
    /**
     * Public like resonance; set it through setDrive so the cached RMS is cleared.
     */
    public double drive = 0.0;
    public double resonance = 0.5;

    public ChamberlinNoiseBand() {
        this("");
    }

    public ChamberlinNoiseBand(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        return super.equals(o) && drive == ((ChamberlinNoiseBand) o).drive && resonance == ((ChamberlinNoiseBand) o).resonance;
    }

    public double getDrive() {
        return drive;
    }

    public void setDrive(double drive) {
        this.drive = drive;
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
        // Fixed cost weight, summed by Oscillator.computationLoad.
        return 3.0;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        return new ChamberlinSource(this);
    }
}
