/*
 * A NoiseBandWaveform variant named "CrazyNoise" that hands out CrazyIterator instances starting
 * at a given time and stores an integer mode.
 */
package org.zennenor.upic.model;

public class CrazyWaveform extends NoiseBandWaveform {
    public CrazyWaveform() { super("CrazyNoise"); }

    public WaveformIterator iterator(ContextProvider p, double time, double duration) {
        return new CrazyIterator(this, time);
    }
    
    int mode = 0;
    public int getMode() {
        return mode;
    }
    public void setMode(int m) {
        mode = m;
    }
}
