package org.zennenor.upic.model;

/** A random generator with no discernible pitch. */

final class RandomNoiseGenerator extends Oscillator
{
    /**
     * All arguments are ignored; every call returns a fresh random value.
     */
    public final double sample(double frequency, double time, double offset)
    {
        return Noise.randomValue();
    }
    
    /** There is no period so the phase is undefined. */
    
    public final void setPhase(double p)
    {
    }
}
