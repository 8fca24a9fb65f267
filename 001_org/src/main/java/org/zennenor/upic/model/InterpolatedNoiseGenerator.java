/*
 * Noise source that ramps linearly from the previous random value to the current one across each
 * period.
 */
package org.zennenor.upic.model;

/** A random generator that interpolates linearly between successive random values. */

final class InterpolatedNoiseGenerator extends HeldNoiseGenerator
{
    private double previous;
    
    InterpolatedNoiseGenerator(SoundVoice s)
    {
    }
    
    public final void reset()
    {
        super.reset();
        previous = 0;
    }
    
    public final double sample(double frequency, double time, double offset)
    {
        if (time == 0)
        {
            this.value = Noise.randomValue();
            return this.value;
        }
        
        double rate = frequency + (phase + offset) / time;
        // Right after reset, lastTime still holds its sentinel, so the first call counts as a full
        // period and draws a new value.
        double timeIn = (lastTime == Double.MIN_VALUE) ? 1 : (time - lastTime) * rate;
        if (timeIn >= 1)
        {
            previous = this.value;
            this.value = Noise.randomValue();
            lastTime = time;
            timeIn = 0;
        }

        // timeIn 0.25 yields a quarter of the new value plus three quarters of the previous one.
        return timeIn * this.value + (1 - timeIn) * previous;
    }
}
