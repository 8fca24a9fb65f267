/*
 * Generates samples of a sine with weighted harmonics added on top: weights[i] scales harmonic i +
 * 2, and the sum is divided by one plus the total weight. iterator returns a plain sine when there
 * are no weights. sumw and the inherited rms are caches that every weight mutator resets to 0, so
 * they are recomputed on next use.
 */
package org.zennenor.upic.model;

/** A sine wave with zero or more partials added. Each partial is decribed by its amplitude. */
public class AdditiveSineWaveform extends AbstractWaveform
{
    double[] weights = new double[0];
    /**
     * Once computed, holds the reciprocal of 1 plus the sum of the weights; 0 means it must be
     * recomputed.
     */
    double sumw = 0;    
    public static AdditiveSineWaveform defaultSine = 
        new AdditiveSineWaveform(":base:Sine");

    /** construct a sine waveform. */
    public AdditiveSineWaveform() { this("Additive"); }
    public AdditiveSineWaveform(String n) {
        super(n);
    }
    public AdditiveSineWaveform(String n, double []ws) {
        super(n);
        weights = ws;
    }
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        AdditiveSineWaveform other = (AdditiveSineWaveform)o; 
        if (weights.length != other.weights.length)
            return false;

        for (int i = 0; i < weights.length; ++i)
            if (weights[i] != other.weights[i])
                return false;
        return true;
    }
        
    /** plain sine, used when there are no partials. */
    static class SimpleASWIterator extends Iterator {
        public double value(double t, double f, double phase) {
            return Math.sin((t * f + curPhase  + phase) * 2 * Math.PI);
        }
    };
    
    /** sine with each weighted partial added up, normalized by the sum of the weights. */
    class ASWIterator extends Iterator {
        ASWIterator() {
            // Starts from 1 for the fundamental, so weights {0.5} give sumw = 1 / 1.5.
            if (sumw == 0) {
                sumw = 1;
                for (int i = 0; i < weights.length; ++i)
                    sumw += getWeight(i);
                sumw = 1 / sumw;
            }
        }
        public double value(double t, double f, double phase) {
            double accum = t * f + curPhase;
            double sin = Math.sin((accum + phase) * 2 * Math.PI);
            // Harmonic multipliers run 2, 3, and so on, while phase is added unscaled; with
            // weights {0.5} and a = t * f + curPhase, the sample is (sin 2π(a + phase) + 0.5 sin
            // 2π(2a + phase)) / 1.5.
            double xphase = 2 * accum;
            for (int i = 0; i < weights.length; ++i) {
                double val = Math.sin((xphase + phase) * 2 * Math.PI);
                sin += val * weights[i];
                xphase += accum;
            }
            return sin * sumw;
        }
    };
    /** return a single-value-at-a-time iterator: a plain sine if there
    are no partials, otherwise one that adds up the partials. */
     public Iterator iterator(Oscillator o) { 
         if (weights.length == 0)
             return new SimpleASWIterator();
         return new ASWIterator();
     }

    public double computationFactor() {
        // One sine per weight plus the fundamental is computed for each sample.
        return weights.length + 1;
    }

    public double[] getWeights() { return weights; }
    public void setWeights(double[] ws) { 
        if (isLocked())
            return;
        weights = ws; 
        sumw = 0;
        rms = 0;
    }
    public double getWeight(int i) { 
        // Indexes past the end read as 0, matching the zero padding that setWeight adds.
        if (i >= weights.length)
            return 0;
        return weights[i]; 
    }
    public void removeWeight(int i) {
        if (isLocked() || i >= weights.length || weights.length == 0)
            return;
        double[] w = new double[weights.length - 1];
        // A negative index removes the last weight; for {a, b, c} with i = 1, a is copied, then c,
        // giving {a, c}.
        if (i < 0)
            i = weights.length - 1;
        if (i > 0)
            System.arraycopy(weights, 0, w, 0, i);
        if (i < w.length)
            System.arraycopy(weights, i + 1, w, i, w.length - i);
        weights = w;
        sumw = 0;
        rms = 0;
    }
    public void setWeight(int i, double w) { 
        if (isLocked())
            return;
        // Grows the array with zeros up to the index: a length-1 array with i = 3 becomes length
        // 4, with slots 1 and 2 at 0.
        if (weights.length <= i) {
            double[] ws = new double[i + 1];
            System.arraycopy(weights, 0, ws, 0, weights.length);
            weights = ws;
        }
        weights[i] = w; 
        sumw = 0;
        rms = 0;
    }
}
