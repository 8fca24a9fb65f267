/*
 * Builds a new iterator for the chosen mode on each call. Modes 1, 4 and 5 draw from the static
 * generator, so all such iterators share one sequence and the order of their calls decides who
 * gets which value. Mode 3 uses ConstantSource, and modes outside 1 to 5 use NoiseSource.
 */
package org.zennenor.upic.model;

/**
 * Noise, by mode: 0 white, 1 pink, 2 silent (the modulation input alone), 3 constant, 4 random
 * values held for a period, 5 random values joined by lines. nextSample gives the next value of a
 * shared white noise generator, from -1 to 1.
 */
public class Noise extends AbstractWaveform {
    private static long seed = 0x2545F4914F6CDD1DL;
    private int mode = 0;

    public Noise() {
        this("noise");
    }

    public Noise(String name) {
        super(name);
    }

    public static double nextSample() {
        // A 64-bit linear congruential step; the multiplication wraps on overflow. The signed
        // shift keeps 53 bits, -2^52 to 2^52-1, so dividing by 2^52 gives -1 up to just below 1.
        seed = seed * 6364136223846793005L + 1442695040888963407L;
        return (seed >> 11) / (double) (1L << 52);
    }

    public boolean equals(Object o) {
        return super.equals(o) && mode == ((Noise) o).mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        cachedValue = 0;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        switch (mode) {
        case 1:
            return new WaveformIterator() {
                // Kept per iterator, so pink iterators share no filter memory.
                private final double[] state = new double[7];

                public double sample(double frequency, double time, double e) {
                    double white = nextSample();
                    state[0] = 0.99886 * state[0] + white * 0.0555179;
                    state[1] = 0.99332 * state[1] + white * 0.0750759;
                    state[2] = 0.96900 * state[2] + white * 0.1538520;
                    state[3] = 0.86650 * state[3] + white * 0.3104856;
                    state[4] = 0.55000 * state[4] + white * 0.5329522;
                    state[5] = -0.7616 * state[5] - white * 0.0168980;
                    double sum = white * 0.5362;
                    for (int i = 0; i < state.length; i++)
                        sum += state[i];
                    // Set after the sum, so each call adds the scaled white sample from the
                    // previous call.
                    state[6] = white * 0.115926;
                    return sum / 6;
                }
            };
        case 2:
            return new WaveformIterator() {
                public double sample(double frequency, double time, double e) {
                    return e;
                }
            };
        case 3:
            return new ConstantSource();
        case 4:
        case 5:
            final boolean joined = mode == 5;
            return new WaveformIterator() {
                private double last = Double.MIN_VALUE, value = nextSample(), previous = 0;

                // A new value is drawn once a period has passed since the last one.
                public double sample(double frequency, double time, double e) {
                    // Time 0 draws and returns a fresh value but leaves last and previous
                    // unchanged.
                    if (time == 0)
                        return value = nextSample();
                    // In mode 5 before any draw k is 1, so the first call draws at once.
                    double k = joined && last == Double.MIN_VALUE ? 1 : (time - last) * (frequency + (phase + e) / time);
                    if (k >= 1) {
                        previous = value;
                        value = nextSample();
                        last = time;
                        k = 0;
                    }
                    // Mode 5 blends linearly from previous toward value as k grows from 0; mode 4
                    // holds value.
                    return joined ? value * k + previous * (1 - k) : value;
                }
            };
        default:
            return new NoiseSource();
        }
    }
}
