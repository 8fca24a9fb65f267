/*
 * Sums one sine per entry of a lazily built, transient array of random detunings. Setters drop the
 * array and the cached RMS, and Math.random makes each rebuild differ.
 */
package org.zennenor.upic.model;

/**
 * A band of sines spread at random around the pitch: spread is the width in Hz, density from 0 to
 * 1 sets how many sines.
 */
public class NoiseBandWaveform extends AbstractWaveform {
    private double spread = 20;
    private double density = 0.3;
    private transient double[] offsets;

    public NoiseBandWaveform() {
        this("NoiseBand");
    }

    public NoiseBandWaveform(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        return super.equals(o) && spread == ((NoiseBandWaveform) o).spread && density == ((NoiseBandWaveform) o).density;
    }

    public double getSpread() {
        return spread;
    }

    public void setSpread(double spread) {
        this.spread = spread;
        offsets = null;
        cachedValue = 0;
    }

    public double getDensity() {
        return density;
    }

    public void setDensity(double density) {
        this.density = Math.min(1.0, density);
        offsets = null;
        cachedValue = 0;
    }

    private double[] offsets() {
        if (offsets == null) {
            // The count is 240 to the power sqrt(density), truncated: density 0 gives 1 sine, 0.3
            // gives 20, 1 gives 240.
            offsets = new double[(int) Math.pow(240, Math.sqrt(density))];
            for (int i = 0; i < offsets.length; i++)
                offsets[i] = (Math.random() * 2 - 1) * spread;
        }
        return offsets;
    }

    public double computationFactor() {
        return offsets().length;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        // Taken once, so later setter calls leave iterators already made unchanged.
        final double[] o = offsets();
        return new WaveformIterator() {
            public double sample(double frequency, double time, double e) {
                double sum = 0;
                for (int i = 0; i < o.length; i++)
                    sum += Math.sin(2.0 * Math.PI * (phase + e + o[i] * time + i / (double) o.length));
                // Sines of unrelated frequencies add in power, so dividing by the square root of
                // the count keeps the RMS near that of one sine.
                return sum / Math.sqrt(o.length);
            }
        };
    }
}
