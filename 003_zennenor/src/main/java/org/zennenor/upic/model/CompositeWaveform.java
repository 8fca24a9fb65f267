package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * A waveform made of sounds: a sound playing it plays those sounds fitted into its own time span
 * and transposed from their default pitch to its pitch.
 */
public class CompositeWaveform extends DefaultContextProvider implements Waveform {
    /** Gain dividing the summed sounds; below 0 until computed. */
    double normalization = -1.0;
    /** What each of the sounds' oscillators is configured with: the normalization. */
    double[] parameters = { 1.0 };
    /** Root mean square of the rendered sounds; 0 until computed. */
    private double rms;
    private Color color = Color.WHITE;

    public CompositeWaveform() {
        this("");
    }

    public CompositeWaveform(String name) {
        super(name);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Paint getPaint(float alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, (int) (255 * alpha))));
    }

    public void adjust() {
        super.adjust();
        normalization = -1.0;
        rms = 0.0;
    }

    /**
     * The sum of the amplitudes of the sounds, so that the mix stays within -1..1.
     */
    public void computeNormalization() {
        List oscillators = new ArrayList();
        for (int i = 0; i < getSoundCount(); i++)
            getSound(i).makeOscillators(oscillators, this);
        double sum = 0;
        for (int i = 0; i < oscillators.size(); i++)
            sum += ((Oscillator) oscillators.get(i)).amplitude;
        normalization = sum > 0 ? sum : 1.0;
        parameters = new double[] { normalization };
    }

    public double computationFactor() {
        return Math.max(1, getSoundCount());
    }

    /**
     * The root mean square of 128 samples of the sounds rendered at times 0 to 127/128, as a
     * sound playing this waveform divides its level by it.
     */
    public double getRMS() {
        if (rms == 0.0) {
            CompositeSource source = new CompositeSource(this, null);
            source.restart();
            for (int i = 0; i < 128; i++) {
                double v = source.sample(1.0, i / 128.0, 0.0);
                rms += v * v;
            }
            rms = Math.sqrt(rms / 128.0);
            // NaN falls back to 1.0
            if (Double.isNaN(rms))
                rms = 1.0;
        }
        return rms;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        CompositeSource source = new CompositeSource(this, oscillator);
        source.restart();
        return source;
    }
}
