package org.zennenor.upic.model;

/**
 * A sum of harmonics: weight i is the amplitude of harmonic i + 1.
 */
public class AdditiveSineWaveform extends AbstractWaveform {
    private double[] weights = new double[0];

    /** A plain sine, used when a sound names no waveform that can be found. */
    public static final AdditiveSineWaveform defaultSine = new AdditiveSineWaveform("sine");
    static {
        defaultSine.setWeights(new double[] { 1.0 });
    }

    public AdditiveSineWaveform() {
        this("");
    }

    public AdditiveSineWaveform(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        return super.equals(o) && java.util.Arrays.equals(weights, ((AdditiveSineWaveform) o).weights);
    }

    public double[] getWeights() {
        return weights;
    }

    public void setWeights(double[] weights) {
        this.weights = weights;
        cachedValue = 0;
    }

    public double computationFactor() {
        return weights.length;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        return new WaveformIterator() {
            public double sample(double frequency, double time, double e) {
                double sum = 0;
                for (int i = 0; i < weights.length; i++)
                    sum += weights[i] * Math.sin(2.0 * Math.PI * (i + 1) * (phase + e));
                return sum;
            }
        };
    }
}
