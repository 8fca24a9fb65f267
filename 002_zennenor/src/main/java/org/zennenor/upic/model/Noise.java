/*
 * Picks a noise or simple control source by mode and returns an iterator for it. White noise,
 * silent and constant modes return one static iterator shared by all instances, and none of those
 * three keeps any fields. Pink, random and random-triangle modes build a fresh iterator on each
 * call because they keep per-stream state. A mode outside the listed constants yields null.
 */
package org.zennenor.upic.model;

public class Noise extends AbstractWaveform {
    /**
     * Mode values stored in mode and tested by iterator() and getRMS().
     */
    static final int NOISE = 0, PINKNOISE = 1, SILENT = 2, CONSTANT = 3, RANDOM = 4,
                            RANDOMCONTINUOUS=5;
    int mode = NOISE;

    static final Iterator theNoiseIterator = new NoiseIterator();
    static final Iterator theSilentIterator = new SilentIterator();
    static final Iterator theConstantIterator = new ConstantIterator();
    
    /* (non-Javadoc)
     * @see org.zennenor.upic.model.UObject#equals(java.lang.Object)
     */
    public boolean equals(Object arg0) {
        if(!super.equals(arg0))
            return false;
        return mode == ((Noise)arg0).mode;
    }
    
    /* (non-Javadoc)
     * @see org.zennenor.upic.model.Waveform#iterator()
     */
    public Iterator iterator(Oscillator o) {
        switch(mode) {
            case NOISE:
                return theNoiseIterator;
    
            case PINKNOISE:
                return new PinkNoiseIterator();
    
            case SILENT:
                return theSilentIterator;
    
            case CONSTANT:
                return theConstantIterator;

            case RANDOM:
                return new RandomIterator(o);
                
            case RANDOMCONTINUOUS:
                return new RandomTriangleIterator(o);
        }
        // Reached only for a mode outside 0 to 5.
        return null;
    }

    /**
     * Uniform sample in [-1,1), since Math.random() lies in [0,1).
     */
    static final double white() {
        return Math.random()*2-1;
    }

    /**
     * Fixed per mode, not measured: 0.25 for the ramped random mode, 0.5 for all others.
     */
    public double getRMS() {
        switch(mode) {
        case RANDOMCONTINUOUS:
            return 0.25;
            
        default:
            return 0.5;
        }
    }
    
    //
    // Property methods.
    //

    public int getMode() {
        return mode;
    }
    
    public void setMode(int m) {
        mode = m;
    }

    //
    // Iterator classes.
    //

    static class PinkNoiseIterator extends Iterator {
        /**
         * Filter memories kept across calls, so each pink iterator has its own stream.
         */
        double[] state = new double[7];

        public void phase(double p) {
            // Skip this.
        }
        
        public double value(double f, double t, double am) {
            double white = white();
            // Each of these six terms decays its previous value by a fixed factor and adds a
            // scaled copy of the new white sample.
            state[0] = 0.99886 * state[0] + white * 0.0555179;
            state[1] = 0.99332 * state[1] + white * 0.0750759;
            state[2] = 0.96900 * state[2] + white * 0.1538520;
            state[3] = 0.86650 * state[3] + white * 0.3104856;
            state[4] = 0.55000 * state[4] + white * 0.5329522;
            state[5] = -0.7616 * state[5] - white * 0.0168980;
            double values = white * 0.5362;
            for(int i=0; i < state.length; i++)
                values += state[i];
            // Set after the sum, so this term enters the output one sample late.
            state[6] = white * 0.115926;
            // The sum of the direct term and the seven state terms is scaled down by 6.
            return values / 6;
        }
    }

    static class RandomIterator extends Iterator {
        double lastT;
        double cur;

        RandomIterator(Oscillator o) {
            reset();
        }
        
        public void reset() {
            // Double.MIN_VALUE is the smallest positive double, used to mark that no change has
            // happened yet.
            lastT = Double.MIN_VALUE;
            cur = white();
        }
        
        public double value(double f, double t, double am) {
            if(t == 0) {
                cur = white();
                return cur;
            } else {
                // The effective rate adds (curPhase+am)/t to f, spreading the phase and modulation
                // offset over the elapsed time.
                f = f+(curPhase+am)/t;
                // A new random value is drawn once a full period has passed since the last draw:
                // at 100 Hz, every 0.01 of t.
                if((t-lastT)*f >= 1) {
                    cur = white();
                    lastT = t;
                }
                return cur;
            }
        }
    }

    static class RandomTriangleIterator extends RandomIterator {
        double prev;

        RandomTriangleIterator(Oscillator o) {
            super(o);
        }
        
        public void reset() {
            super.reset();
            prev = 0.0;
        }
        
        public double value(double f, double t, double am) {
            if(t == 0) {
                cur = white();
                return cur;
            } else {
                f = f+(curPhase+am)/t;
                // k is how far the current period has run; on the first call it is forced to 1 so
                // a value is drawn at once.
                double k = lastT == Double.MIN_VALUE ? 1.0 : (t-lastT)*f;
                if(k >= 1) {
                    prev = cur;
                    cur = white();
                    lastT = t;
                    k = 0.0;
                }
                // Ramps linearly from the previous value to the current one; at 100 Hz, 0.005
                // after a draw gives the midpoint.
                return (cur*k+prev*(1.0-k));
            }
        }
    }

    static class NoiseIterator extends Iterator {
        public void phase(double p) {
        }

        public double value(double f, double t, double am) {
            return white();
        }
    }

    static class SilentIterator extends Iterator {
        public void phase(double p) {
        }
        
        public double value(double f, double t, double am) {
            // Outputs the modulation input unchanged, so with am of 0 it is silent.
            return am;
        }
    }

    static class ConstantIterator extends Iterator {
        public void phase(double p) {
        }
        
        public double value(double f, double t, double am) {
            // At am of 0 it returns 1, and it falls to 0 as |am| reaches 1.
            return 1 - Math.abs(am);
        }
    }
}
