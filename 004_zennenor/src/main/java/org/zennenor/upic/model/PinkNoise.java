/*
 * Waveform producing pink noise through a PinkNoiseSource, with fixed RMS 0.5, peak 1 and cost
 * factor 1, and drawing colours cached in ten bands.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

public class PinkNoise extends DefaultPieceElement implements Waveform {

    /**
     * The color of the current noise waveform.
     */
    private Color color = Color.DARK_GRAY;
    
    /**
     * Caches the waveform's paint objects.
     */
    private Color paletteCache[] = new Color[10];

    /**
     * Returns a new pink noise iterator over this waveform.
     */
    public WaveformIterator iterator(SoundVoice v) {
        return new PinkNoiseSource(this);
    }        

    public double getRMS() {
        return 0.5;
    }

    public double computationFactor() {
        return 1.0;
    }
        
    public Color getColor() {
        return color;
    }
        
    public void setColor(Color x) {
        color = x;
        // A new colour discards the cached paints so every band is rebuilt from it.
        paletteCache = new Color[10];
    }
        
    public Paint getPaint(float y) {
        // y from 0.3 to 0.9 spreads over ten bands, clamped to 0..9: y=0.6 gives 10*0.3/0.6 = 5.
        int index = (int)(paletteCache.length * (y - 0.3f) / 0.59999996f);
        if (index < 0) {
            index = 0;
        }
        if (index >= paletteCache.length) {
            index = paletteCache.length - 1;
        }
        // The alpha comes from the first y that fills a band, (int)(255*0.6) = 153 for band 5;
        // later values in that band reuse it.
        if (paletteCache[index] == null) {
            Color color = getColor();
            paletteCache[index] = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(255 * y));
        }
        return paletteCache[index];
    }

    public double getPeakA() {
        return 1;
    }

    /**
     * No-op operation for consistent interface.
     */
    public void normalize() {
    }
}
