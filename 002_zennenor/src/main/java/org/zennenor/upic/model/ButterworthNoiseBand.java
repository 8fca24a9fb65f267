/*
 * Each iterator keeps its own filter history and coefficients, so several notes can use the same
 * waveform without sharing state. value draws a white-noise sample, infers the sampling rate from
 * the gap between successive times, refreshes the coefficients through params only when the target
 * frequency changes, runs the two filter stages in turn and limits the result to the range -1 to
 * 1.
 */
package org.zennenor.upic.model;

/**
 * White noise passes through a second-order low-pass at hi and then a high-pass at lo, both
 * recomputed as the frequency changes.
 */
public class ButterworthNoiseBand extends AbstractWaveform {
    
    double resonance = 0.5, width = 0;

    public Waveform.Iterator iterator(Oscillator sound) {
        return new FilteredNoiseIterator();
    }
    
    public double getResonance() {
        return resonance;
    }
    
    public void setResonance(double d) {
        resonance = d;
    }
    
    public double getWidth() {
        return width;
    }
    
    public void setWidth(double d) {
        width = d;
    }
    
    class FilteredNoiseIterator extends Waveform.Iterator {

        double samplingF = 44100, prevT, storedF, 
        in0, in1, in2, lout0, lout1, lout2, hout1, hout2;
        
        // variables for low pass filter
        double a1, a2, a3, b1, b2;
        
        // variables for high pass filter
        double ha1, ha2, ha3, hb1, hb2;

        void params(double f) {
            if (storedF == f)
                return;
            storedF = f;
            
            // Parameters for low pass:
            double q = resonance * Math.sqrt(2) - 0.1 + 0.1;
            // Widths at or below 0.0001 put both corners on f; otherwise they are split evenly
            // around it, e.g. f = 1000 and width 0.5 give hi 1250 and lo 750.
            double hi = width > 0.0001 ? f + f * width / 2 : f;
            double lo = width > 0.0001 ? f - f * width / 2 : f;
            // The low-pass coefficients use the cotangent of the corner angle, while the high-pass
            // below uses its tangent.
            double c = 1 / Math.tan(Math.PI * hi / samplingF);
            a1 = 1 / (1 + q * c + c * c); 
            a2 = 2 * a1; 
            a3 = a1; 
            b1 = 2 * (1 - c * c) * a1; 
            b2 = (1 - q * c + c * c) * a1;
            
            // Parameters for high pass:
            q = resonance * Math.sqrt(2) - 0.1 + 0.1;
            c = Math.tan(Math.PI * lo / samplingF);
            ha1 = 1 / (1 + q * c + c * c);
            ha2 = -2 * ha1; 
            ha3 = ha1; 
            hb1 = 2 * (c * c - 1) * ha1; 
            hb2 = (1 - q * c + c * c) * ha1;
        }
        
        public double value(double freq, double period, double phase) {
            if (period == 0)
                return Noise.white();
            
            // The rate is the reciprocal of the time step, e.g. steps of 1/22050 s give 22050; a
            // repeated time keeps the old rate and avoids dividing by zero.
            if (prevT != period)
                samplingF = 1 / (period - prevT);
            
            params(freq + (curPhase + phase) / period);

            // Low-pass filter:
            in2 = in1;
            in1 = in0;
            in0 = Noise.white();
            lout0 = a1 * in0 + a2 * in1 + a3 * in2 - b1 * lout1 - b2 * lout2;
            
            // High-pass filter:
            double hout = ha1 * lout0 + ha2 * lout1 + ha3 * lout2 - hb1 * hout1 - hb2 * hout2;
            // The output histories shift only after the high-pass has read the previous low-pass
            // values.
            lout2 = lout1;
            lout1 = lout0;
            hout2 = hout1;
            hout1 = hout;
            
            prevT = period;
            return clamp(hout);
        }

        double clamp(double x) {
            if (x > 1)
                return 1;
            if (x < -1)
                return -1;
            return x;
        }
    }
}
