package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

/**
 * A drawn waveform: one period as points from phase 0 to 1 with values from 0 to 1, played from -1
 * to 1.
 */
public class WaveformFunction extends TimeFunction implements Waveform {
    private final AdditiveSineWaveform look = new AdditiveSineWaveform();
    private double rms = 0;

    public WaveformFunction() {
        this("");
    }

    public WaveformFunction(String name) {
        super(name);
    }

    public Color getColor() {
        return look.getColor();
    }

    public void setColor(Color color) {
        look.setColor(color);
    }

    public Paint getPaint(float alpha) {
        return look.getPaint(alpha);
    }

    public double computationFactor() {
        return 1.0 + getPointCount() / 8.0;
    }

    public double getRMS() {
        // the inherited single-point edits do not clear a cached value, so measure the current points each call
        double sum = 0;
        WaveformIterator it = iterator(null);
        for (int i = 0; i < 128; i++) {
            it.updatePhase(i / 128.0);
            double v = it.sample(1.0, i / 128.0, 0.0);
            sum += v * v;
        }
        rms = (sum > 0) ? Math.sqrt(sum / 128) : 1.0;
        return rms;
    }

    public void setPoints(java.util.List points) {
        super.setPoints(points);
        rms = 0;
    }

    public WaveformIterator iterator(Oscillator oscillator) {
        return new WaveformIterator() {
            public double sample(double frequency, double time, double e) {
                double p = phase + e;
                p -= Math.floor(p);
                if (getPointCount() == 0)
                    return 0.0;
                // a fresh cursor for every sample, since the phase goes back each period
                return 2.0 * new TimePointCursor(WaveformFunction.this).valueAt(p * (getEnd() - getStart()) + getStart()) - 1.0;
            }
        };
    }
}
