/*
 * Supplies shared waveform state: a base colour, a ten-slot cache of translucent paints derived
 * from it, and a lazily computed RMS. When these are unset, colour and RMS fall back to
 * Iterator.computePaint and Iterator.computeRMS.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

import org.zennenor.util.project.DefaultDocumentElement;

/** Abstract implementation for {@link Waveform}s. */
public abstract class AbstractWaveform extends DefaultDocumentElement 
    implements Waveform
{
    Color color = Color.WHITE;
    /**
     * One cached paint per brightness band; setColor replaces the array so tints of an old colour
     * are dropped.
     */
    Color[] colors = new Color[10];

    protected double rms = 0;
    public AbstractWaveform() { /* for persistence */ }
    public AbstractWaveform(String name) {
        super(name);
    }
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        AbstractWaveform other = (AbstractWaveform)o; 
        if (!color.equals(other.color))
            return false;
        return true;
    }
    
    public double getPeakA() { return 1; }
    
    public void normalize() {
    }

    /** @return the color for this waveform, used when drawing 
        {@link Sound}'s using this waveform.
    */
    public Color getColor() {
        if (color == null)
            color = (Color)Iterator.computePaint(this);
        return color;
    };
    
    public void setColor(Color c) {
        color = c;
        colors = new Color[10];
    }
    public void resetColor() { setColor((Color)Iterator.computePaint(this)); }
    
    /** return a paint for the given brightness. */
    public Paint getPaint(float brightness) {
        // Maps brightness 0.3 to 0.9 onto slots 0 to 9: 0.6 gives 10 * 0.3 / 0.6 = 5, and values
        // outside the range are clamped, so 1.0 lands in slot 9.
        int idx = (int)(colors.length * (brightness - .3f) / .6f);
        if (idx < 0)
            idx = 0;
        if (idx >= colors.length)
            idx = colors.length - 1;
        if (colors[idx] == null) { 
            Color color = getColor();
            // White, compared by identity, counts as unset and is replaced by a computed paint;
            // setColor clears the cache before this slot is filled.
            if (color == Color.WHITE || color == null) {
                color = (Color)Iterator.computePaint(this);
                setColor(color);
            }
            // Alpha follows the exact brightness, not the band: 0.6 gives 153.
            colors[idx] = new Color(
                    color.getRed(),
                    color.getGreen(), 
                    color.getBlue(), 
                    (int)(brightness * 255));
        }
        return colors[idx];
    }
    /** see {@link Waveform#getRMS()} */
    public double getRMS() {
        // Zero means not yet computed, and weight changes in subclasses reset it.
        if (rms == 0)
            rms = Iterator.computeRMS(this);
        return rms;
    }

    public double computationFactor() {
        return 1;
    }
}
