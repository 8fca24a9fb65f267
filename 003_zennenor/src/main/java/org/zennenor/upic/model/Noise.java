package org.zennenor.upic.model;

/**
 * White noise; nextSample gives the next value of a shared generator, from -1 to 1.
 */
public class Noise extends AbstractWaveform {
    private static long seed = 0x2545F4914F6CDD1DL;

    public Noise() {
        this("noise");
    }

    public Noise(String name) {
        super(name);
    }

    public static double nextSample() {
        seed = seed * 6364136223846793005L + 1442695040888963407L;
        return (seed >> 11) / (double) (1L << 52);
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        return new NoiseSource();
    }
}
