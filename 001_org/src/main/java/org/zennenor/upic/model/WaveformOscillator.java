package org.zennenor.upic.model;

/** An oscillator that reads a WaveformFunction and outputs its values. */

final class WaveformOscillator extends Oscillator
{
    private final WaveformFunction function;
    
    WaveformOscillator(WaveformFunction f)
    {
        function = f;
    }
    
    /** Computes one sample at time t with given frequency, offset and phase. */
    
    public final double sample(double frequency, double time, double offset)
    {
        // Only the fractional part of the phase is read, so val receives values in [0, 1). For
        // example, pt 2.25 reads val(0.25). Its result is then mapped by 2v - 1.
        double pt = frequency * time + phase + offset;
        
        return 2 * function.val(pt - Math.floor(pt)) - 1;
    }
}
