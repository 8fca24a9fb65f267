/*
 * Supplies a noise waveform with fixed figures: RMS 0.5, peak 1, computation factor 1, with
 * NoiseSource as its sample iterator. The colour starts black; getPaint maps alpha 0.3..0.9 onto
 * ten cached translucent colours, so 0.75 lands in slot 7, and setColor clears that cache.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

public class Noise extends DefaultPieceElement
	implements
		org.zennenor.upic.model.Waveform {
    private Color color;
    private Color paintCache[];

    public Noise() {
        color = Color.BLACK;
        paintCache = new Color[10];
    }

    public WaveformIterator iterator(SoundVoice voice) {
        return new NoiseSource(this);
    }

    public double getRMS() {
        return 0.5D;
    }

    public double computationFactor() {
        return 1.0D;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color aColor) {
        color = aColor;
        paintCache = new Color[10];
    }

    public Paint getPaint(float alpha) {
        int alphaI;
        if ((alphaI = (int) (paintCache.length * (alpha - 0.3F) / 0.59999996F)) < 0)
            alphaI = 0;
        if (alphaI >= paintCache.length)
            alphaI = paintCache.length - 1;
        if (paintCache[alphaI] == null) {
            Color c = getColor();
            paintCache[alphaI] = new Color(c.getRed(), c.getGreen(), c
                    .getBlue(), (int) (alpha * 255F));
        }
        return paintCache[alphaI];
    }

    public double getPeakA() {
        return 1.0D;
    }

    public void normalize() {
    }
}
