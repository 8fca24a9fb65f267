/*
 * Noise source that draws a new random value once per period and holds it in between.
 */
package org.zennenor.upic.model;

/** A random generator that holds each random value for one period. */

class HeldNoiseGenerator extends Oscillator
{
    double lastTime, value;
    
    HeldNoiseGenerator()
    {
        reset();
    }
    
    public void reset()
    {
        lastTime = Double.MIN_VALUE;
        value = Noise.randomValue();
    }
    
    public double sample(double frequency, double time, double offset)
    {
        if (time == 0)
        {
            this.value = Noise.randomValue();
            return this.value;
        }
        
        // A period has elapsed when elapsed time times rate reaches 1; at frequency 100 with zero
        // phase and offset, a new value comes every 0.01 s.
        double rate = frequency + (phase + offset) / time;
        if ((time - lastTime) * rate >= 1)
        {
            this.value = Noise.randomValue();
            lastTime = time;
        }
        return this.value;
    }
}
