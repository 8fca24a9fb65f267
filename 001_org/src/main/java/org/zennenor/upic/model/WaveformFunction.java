/*
 * A waveform drawn as a TimeFunction's points and played through a WaveformOscillator; its color
 * falls back to one derived from the spectrum, and translucent paints are cached in ten alpha
 * buckets.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

/**
 * A TimeFunction representing a waveform.
 */
public class WaveformFunction extends TimeFunction implements Waveform {
    private Color color = Color.WHITE;
    private double rmsCache = 0.0;
    private Color[] paintCache = new Color[10];

    public WaveformFunction() {
	this("");
    }

    public WaveformFunction(String name) {
	this.name = name;
    }

    public void normalize(SoundRenderer sr) {
	// Divides times by the span without subtracting the start: 0, 2, 4 become 0, 0.5, 1; a span of
	// 0 or 1 is left alone.
	double normFact = getEnd() - getStart();
	if (normFact != 0.0 && normFact != 1.0) 
	    for (int i = 0; i < points.size() ; i++) {
		getPoint(i).time /= normFact;
	    }
    }

    public void modified() {
	rmsCache = 0.0;
    }

    public double computationFactor() {
	// Grows with point count: 8 points give 2.
	return 1 + getPointCount() / 8.0;
    }

    public Oscillator iterator(SoundVoice context) {
	return new WaveformOscillator(this);
    }

    public double getPeakA() {
	return 1;
    }

    public double getRMS() {
	// Measured on every call: the inherited point edits do not clear a cached value.
	rmsCache = Oscillator.rms(this);
	return rmsCache;
    }

    public Color getColor() {
	if (color == null)
	    color = (Color)Oscillator.spectrumColor(this);
	return color;
    }

    public void setColor(Color c) {
	color = c;
	paintCache = new Color[10];
    }

    public void resetColor() {
	setColor((Color)Oscillator.spectrumColor(this));
    }

    public Paint getPaint(float alpha) {
	// Alpha 0.3 to 0.9 maps onto the ten buckets, alpha 0.75 landing in 7; each bucket keeps the
	// alpha of its first request.
	int ai = (int)(paintCache.length * (alpha - 0.3f) / (0.9f - 0.3f));
	if (ai < 0) ai = 0;
	if (ai >= paintCache.length) ai = paintCache.length - 1;
	if (paintCache[ai] == null) {
	    Color col = getColor();
	    // Compared by identity, so only the Color.WHITE constant set at construction triggers
	    // this; setColor clears the cache before the bucket is filled.
	    if (col == Color.WHITE || col == null) {
		// White counts as unset; use the spectrum color instead.
		col = (Color)Oscillator.spectrumColor(this);
		setColor(col);
	    }
	    paintCache[ai] = new Color(col.getRed(), col.getGreen(),
				       col.getBlue(), (int)(alpha * 255));
	}
	return paintCache[ai];
    }
}
