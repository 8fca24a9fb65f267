/*
 * Describes band-limited noise by a spread, default 20, and a density, default 0.3, with
 * NoiseBandIterator producing its samples. The RMS and the samples array are derived transient
 * state: Java serialization skips them, and setSpread and setDensity clear both so they are
 * rebuilt for the new settings.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

public class NoiseBandWaveform extends DefaultPieceElement
	implements
		Waveform {
    double spread;
    double density;
    private Color color;
    private Color paintCache[];
    /**
     * 0 means not yet computed; getRMS and computationFactor fill it lazily.
     */
    private transient double rms;
    transient double samples[];

    public NoiseBandWaveform() {
        this("NoiseBand");
    }

    public NoiseBandWaveform(String name) {
        super(name);
        spread = 20D;
        density = 0.29999999999999999D;
        color = Color.DARK_GRAY;
        paintCache = new Color[10];
    }

    public double computationFactor() {
        // Runs the rms step first when rms is 0 and then returns the length of samples, so samples
        // must be non-null by then; within this class samples is only ever cleared.
        if (rms == 0.0D)
            rms = WaveformIterator.computeRms(this);
        return samples.length;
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
        // Fixed peak of 0.6, below the 1.0 that Noise and FunctionalWaveform report.
        return 0.59999999999999998D;
    }

    public double getRMS() {
        if (rms == 0.0D)
            rms = WaveformIterator.computeRms(this);
        return rms;
    }

    public void normalize() {
    }

    public WaveformIterator iterator(SoundVoice voice) {
        return new NoiseBandIterator(this);
    }

    public double getSpread() {
        return spread;
    }

    /**
     * Drops samples and the cached rms on every change.
     */
    public void setSpread(double spread) {
        samples = null;
        rms = 0.0D;
        this.spread = spread;
    }

    public double getDensity() {
        return density;
    }

    /**
     * Drops samples and the cached rms on every change.
     */
    public void setDensity(double density) {
        samples = null;
        rms = 0.0D;
        this.density = density;
    }
}
