/*
 * Keeps one table of Noise.nextSample values, built on the first iterator call and sized from
 * spread, and reads it once per period by phase. Mode 0 holds each entry as a step, and any other
 * mode draws straight lines between neighbours, wrapping from the last entry back to the first.
 * setSpread drops the table so the next iterator rebuilds it. Iterators built earlier keep their
 * own table but read mode live.
 */
package org.zennenor.upic.model;

/**
 * A period made of spread random steps (mode 0) or of lines between them (mode 1), the same in
 * every period.
 */
public class PeriodicNoise extends AbstractWaveform {
    private int mode = 0;
    private double spread = 32;
    private transient double[] values;

    public PeriodicNoise() {
        this("PeriodicNoise");
    }

    public PeriodicNoise(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        return super.equals(o) && mode == ((PeriodicNoise) o).mode && spread == ((PeriodicNoise) o).spread;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        cachedValue = 0;
    }

    public double getSpread() {
        return spread;
    }

    public void setSpread(double spread) {
        this.spread = spread;
        // Dropping the table makes the next iterator call draw fresh random values at the new
        // size.
        values = null;
        cachedValue = 0;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        if (values == null) {
            // The cast truncates, so a spread of 32.7 gives 32 entries, and 0 or a negative spread
            // still gives one entry.
            values = new double[Math.max(1, (int) spread)];
            for (int i = 0; i < values.length; i++)
                values[i] = Noise.nextSample();
        }
        final double[] v = values;
        return new WaveformIterator() {
            public double sample(double frequency, double time, double e) {
                // Subtracting the floor keeps the fraction in [0,1), even for a negative p. With
                // 32 entries, p = 2.25 gives x = 8 and reads entry 8.
                double p = phase + e;
                double x = (p - Math.floor(p)) * v.length;
                int i = (int) x;
                // mode is read from the waveform at each sample, so setMode also changes iterators
                // that already exist.
                if (mode == 0)
                    return v[i];
                // For x = 8.5 this returns v[8] plus half the step up to v[9]. The modulo takes
                // the last entry toward v[0], so the period ends where it began.
                return v[i] + (v[(i + 1) % v.length] - v[i]) * (x - i);
            }
        };
    }
}
