/*
 * Each iterator runs its own state variable filter over fresh white noise, with the cutoff taken
 * from the requested frequency and the rate inferred from the time step. The filter is stepped
 * twice per output sample, and the drive term subtracts the cube of the band output.
 */
package org.zennenor.upic.model;

/** 
 * Waveform which produces noise filtered by a Chamberlin
 * state variable filter.
 */
public class ChamberlinNoiseBand extends AbstractWaveform {
    
    double resonance = 0.5, distortion = 0;

    public Waveform.Iterator iterator(Oscillator sound) {
        return new FilteredNoiseIterator();
    }
    
    public double getResonance() {
        return resonance;
    }
    
    public void setResonance(double d) {
        resonance = d;
    }
    
    public double getDistortion() {
        return distortion;
    }
    
    public void setDistortion(double d) {
        distortion = d;
    }
    
    class FilteredNoiseIterator extends Waveform.Iterator {

        double samplingF = 44100;
        /**
         * Read once when the iterator is built, so later setDistortion calls affect only iterators
         * created afterwards.
         */
        double drive = distortion / 10;
        double freq, damp, notch, low, high, band, peak, prevT;
        public double value(double f, double period, double phase) {
            if (period == 0)
                return Noise.white();
            
            if (prevT != period)
                samplingF = 1 / (period - prevT);
            
            // The ratio is capped at 0.25, so the coefficient never exceeds 2·sin(π/4), about
            // 1.414; e.g. 1000 Hz at a rate of 44100 gives about 0.0712.
            freq = 2 * Math.sin(Math.PI * 
                Math.min(0.25, (f + (curPhase + phase) / period) 
                    / (2 * samplingF)));
            // Higher resonance lowers the damping, e.g. 0.5 gives about 0.318, and the second
            // bound shrinks as the coefficient grows, e.g. to about 0.707 at 1.414.
            damp = Math.min(2 * (1 - Math.pow(resonance, 0.25)), 
                Math.min(2, 2 / freq - freq * 0.5));
            
            double in = Noise.white();
            notch = in - damp * band;
            low += freq * band;
            high = notch - low;

            // The drive term limits the band output:
            band = freq * high + band - drive * band * band * band;
            double result = 0.5 * band;
            
            // Run the filter a second time on the same input
            // and average both outputs:
            notch = in - damp * band;
            low += freq * band;
            high = notch - low;
            band = freq * high + band - drive * band * band * band;
            
            result += 0.5 * band;
            prevT = period;
            
            return result;
        }
    }
}
