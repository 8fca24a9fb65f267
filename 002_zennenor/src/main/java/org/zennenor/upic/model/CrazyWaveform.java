/*
 * Produces a noise-band waveform whose iterator sums one sine per entry of the inherited randseq
 * array. Each sine is weighted by how far that entry's magnitude lies from spread, and the sum is
 * divided by the total weight. The mode field picks one of five formulas for each sine's phase,
 * and any value other than 1 to 4 uses the default formula.
 */
package org.zennenor.upic.model;

public class CrazyWaveform extends NoiseBandWaveform {
    
    /**
     * Chooses the phase formula in value: 1 to 4 pick a case, and any other value, including the
     * default 0, keeps the formula set just before the switch.
     */
    int mode = 0;

    public CrazyWaveform() {
        super("CrazyNoise");
    }

    public Waveform.Iterator iterator(ContextProvider provider, double scoreTime, double duration) {
        return new NoiseBandCIterator(scoreTime, duration);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    class NoiseBandCIterator extends NoiseBandIterator {
        double start;

        NoiseBandCIterator(double startTime, double duration) {
            start = startTime;
        }

        public double value(double s, double t, double l) {
            double val = 0;
            double rel = t - start;
            double count = 0.0;
            // At or before the start time only a single sine of s*rel plus curPhase is returned,
            // so no band sum is made there.
            if (rel<=0) {
                return Math.sin((s*rel + curPhase) * 2.0*Math.PI);
            }
            // sum the weighted noise bands; the mode selects the phase formula
            for (int i = 0; i<randseq.length; i++) {
                // Weight of this band: for spread 2 and an entry of -1 it is |1 - 2| / 2 = 0.5. An
                // entry whose magnitude equals spread gets weight 0.
                double dist = Math.abs((Math.abs(randseq[i]) - spread))/spread;
                count +=  dist;
                double inv = (rel + randseq[randseq.length - i - 1]) * (s + randseq[i]) + curPhase;
                switch(mode) {
                case 1: {
                    // Dividing curPhase by rel is possible here because the early return above
                    // leaves only rel > 0.
                    inv = (rel + randseq[randseq.length - i - 1]) * (s + curPhase/rel + randseq[i]);
                    break;
                }
                case 2:{
                    inv = (rel + randseq[randseq.length - i - 1]) * (s + randseq[i]) + curPhase + randseq[randseq.length - i - 1];
                    break;
                }
                case 3:{
                    inv = (rel + randseq[randseq.length - i - 1]) * (s + randseq[i]);
                    break;
                }
                case 4:{
                    inv = rel * (s + randseq[i]) + curPhase + randseq[randseq.length - i - 1];
                    break;
                }
                }
                val += dist * Math.sin(2.0 * Math.PI * inv);
            }
            // Divides by the sum of the weights; when every weight is 0 both sums are 0 and the
            // result is NaN.
            return val/count;
        }
        
    }
    
    
}
