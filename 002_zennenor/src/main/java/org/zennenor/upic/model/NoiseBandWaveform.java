/*
 * Builds a band of noise by averaging sine partials whose frequencies are offset from the base by
 * random amounts within plus or minus spread. The number of partials grows with density. The
 * offset table is built lazily and shared by every iterator of the waveform until spread or
 * density changes.
 */
package org.zennenor.upic.model;

/**
 * Band Noise Oscillator.
 * <p>
 * The waveform "amplitude" (rms) depends on density.
 */
public class NoiseBandWaveform extends AbstractWaveform {
    double spread = 20, density = 0.3;

    /**
     * Random frequency offsets, one per partial; transient, so it is rebuilt after
     * deserialization.
     */
    transient double[] randseq;

    public NoiseBandWaveform() {
        this("NoiseBand");
    }

    public NoiseBandWaveform(String name) {
        super(name);
    }

    /* (non-Javadoc)
     * @see org.zennenor.upic.model.UObject#equals(java.lang.Object)
     */
    public boolean equals(Object arg0) {
        if(!super.equals(arg0))
            return false;
        return spread == ((NoiseBandWaveform)arg0).spread && density == ((NoiseBandWaveform)arg0).density;
    }

    final void initRandSeq() {
        if(randseq != null)
            return;

        // Density above 1 is clamped, and the clamp is written back to the field.
        if(density > 1)
            density = 1;

        // The partial count is 240 to the power sqrt(density): 0.3 gives about 20, 1 gives 240, 0
        // gives 1.
        randseq = new double[(int)Math.pow(240, Math.sqrt(density))];

        for(int i=0; i<randseq.length; i++)
            randseq[i] = (Math.random()*2-1)*spread;
    }

    public double computationFactor() {
        // Computes rms on first use, then reports the partial count as the cost.
        if(rms == 0)
            rms = Waveform.Iterator.computeRMS(this);
        initRandSeq();
        return randseq.length;
    }

    /**
     * returns the peak amplitude, actually.
     */
    public double getPeakA() {
        return 0.6;
    }
    
    /* (non-Javadoc)
     * @see org.zennenor.upic.model.Waveform#iterator()
     */
    public Iterator iterator(Oscillator o) {
        return new NoiseBandIterator();
    }
    
    //
    // Property accessor methods.
    //

    public double getSpread() {
        return spread;
    }

    public void setSpread(double s) {
        if(isLocked()) return;
        // Dropping the table and rms makes both get rebuilt on next use.
        randseq = null;
        rms = 0;
        spread = s;
    }

    public double getDensity() {
        return density;
    }

    public void setDensity(double d) {
        if(isLocked()) return;
        randseq = null;
        rms = 0;
        density = d;
    }

    //
    // Iterator class.
    //

    class NoiseBandIterator extends Iterator {
        NoiseBandIterator() {
            initRandSeq();
        }

        public double value(double freq, double pitch, double am) {
            double val = 0;
            double s = 0;
            for(int i = 0; i < randseq.length; i++) {
                double a = 1;
                s += a;
                // Each partial's phase is 2π times pitch multiplied by its offset frequency, plus
                // curPhase and am.
                val += a*Math.sin(2.0*Math.PI*(pitch*(freq+randseq[i])+curPhase+am));
            }
            // Every weight is 1, so this is the mean of the partials and stays within [-1,1].
            return val/s;
        }
    }
}
