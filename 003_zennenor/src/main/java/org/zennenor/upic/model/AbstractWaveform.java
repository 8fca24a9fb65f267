package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

import org.zennenor.util.project.DefaultDocumentElement;

/**
 * Base of the waveforms: name, colour and the cached RMS.
 */
public abstract class AbstractWaveform extends DefaultDocumentElement implements Waveform {
    /** The cached RMS; 0 means it must be computed again. */
    protected double cachedValue = 0;
    private Color color;

    public AbstractWaveform() {
        this("");
    }

    public AbstractWaveform(String name) {
        super(name);
    }

    public Color getColor() {
        if (color == null)
            resetColor();
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * A colour of its own for every name.
     */
    public void resetColor() {
        color = Color.getHSBColor((getName().hashCode() & 0xff) / 256f, 0.6f, 0.9f);
    }

    public Paint getPaint(float alpha) {
        Color c = getColor();
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, (int) (255 * alpha))));
    }

    public double computationFactor() {
        return 1.0;
    }

    /**
     * Computed over 128 points of one period at unit frequency.
     */
    public double getRMS() {
        if (cachedValue == 0) {
            WaveformIterator it = iterator(null);
            it.reset();
            double sum = 0;
            for (int i = 0; i < 128; i++) {
                it.updatePhase(i / 128.0);
                double v = it.sampleAt(i / 128.0, 1.0, 0.0);
                sum += v * v;
            }
            cachedValue = Math.sqrt(sum / 128);
            if (cachedValue == 0 || Double.isNaN(cachedValue))
                cachedValue = 1.0;
        }
        return cachedValue;
    }
}
