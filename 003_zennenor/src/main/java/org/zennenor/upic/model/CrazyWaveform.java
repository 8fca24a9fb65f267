/*
 * Stores seeds, their centre and a mode for a curve rendered by CrazyCurveSource. Every setter
 * clears cachedValue so getRMS recomputes, and the reported cost grows with the number of seeds.
 */
package org.zennenor.upic.model;

/**
 * A weighted sum of sines detuned by seed values.
 */
public class CrazyWaveform extends AbstractWaveform {
    public double[] seeds = { 0.0, 1.0, 2.0 };
    public double seedCenter = 1.5;
    public int mode = 0;

    public CrazyWaveform() {
        this("");
    }

    public CrazyWaveform(String name) {
        super(name);
    }

    public double[] getSeeds() {
        return seeds;
    }

    public void setSeeds(double[] seeds) {
        this.seeds = seeds;
        cachedValue = 0;
    }

    public double getSeedCenter() {
        return seedCenter;
    }

    public void setSeedCenter(double seedCenter) {
        this.seedCenter = seedCenter;
        cachedValue = 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        cachedValue = 0;
    }

    public double computationFactor() {
        return seeds.length;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        // With no oscillator, as when getRMS calls iterator(null), the source gets start time 0;
        // otherwise it gets the oscillator's first pitch point time.
        return new CrazyCurveSource(this, oscillator == null ? 0.0 : oscillator.getStartTime());
    }
}
