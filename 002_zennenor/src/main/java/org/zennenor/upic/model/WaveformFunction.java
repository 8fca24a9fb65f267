/*
 * Turns a list of time-ordered points into one period of a waveform, and derives the colour used
 * to draw it. normalize rescales the point times by the span, and the inner iterator wraps the
 * phase into [0,1) before mapping each value v from val to 2v-1. Colours are cached in ten
 * translucent variants, one per level band. The cache and color are kept together: setColor
 * replaces both, so any colour change throws away the cached variants.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

public class WaveformFunction extends TimeFunction implements Waveform {

	/**
	 * White stands for "not yet chosen": getPaint replaces a white or null colour with one
	 * computed from the shape.
	 */
	Color color = Color.WHITE;
	double rms = 0;
	Color[] colors = new Color[10];

	public WaveformFunction() {
		this("");
	}

	public WaveformFunction(String name) {
		super();
		this.name = name;
	}

	/**
	 * Divides each point's time by end minus start. For a span of 0 to 4, a point at 2 moves to
	 * 0.5. Nothing happens when the span is 0, which would divide by zero, or when it is already
	 * 1.
	 */
	public void normalize(PieceRenderer output) {
		double diff = getEnd() - getStart();
		if (diff != 0) {
			if (diff != 1.) {
				int pmax = points.size();
				for (int p = 0; p < pmax; p++) {
					getPoint(p).time /= diff;
				}
			}
		}
	}

	public void modified() {
		rms = 0;
	}

	class WFIterator extends Waveform.Iterator {

		public double value(double freq, double time, double ph) {
			double ph_total = freq * time + curPhase + ph;
			// Only the fractional part of the total phase is used. With freq 2, time 0.8 and no
			// offsets, ph_total is 1.6 and val is read at 0.6.
			return 2.0 * val(ph_total - Math.floor(ph_total)) - 1.0;
		}
	};

	public double computationFactor() {
		// The cost grows with the number of points; 16 points give 1 + 16/8 = 3.0.
		return 1.0 + getPointCount() / 8.0;
	}

	public Waveform.Iterator iterator(Oscillator o) {
		return new WFIterator();
	}

	public double getPeakA() {
		return 1.0;
	}

	public double getRMS() {
		// Measured on every call: point edits through the bean or undo do not call modified().
		rms = Waveform.Iterator.computeRMS(this);
		return rms;
	}

	public Paint getPaint(float level) {

		// Levels from 0.3 to 0.9 spread over the ten slots. Level 0.6 gives (0.3 × 10 / 0.6) =
		// slot 5, and levels outside that range clamp to slot 0 or 9.
		int i = (int) ((level - 0.3f) * colors.length / 0.59999996f);
		if (i < 0) {
			i = 0;
		}
		if (i >= colors.length) {
			i = colors.length - 1;
		}

		if (colors[i] == null) {
			Color c = getColor();
			// setColor here also clears the cache; colors[i] is then filled in the new array.
			if (c == Color.WHITE || c == null) {
				c = (Color) Waveform.Iterator.computePaint(this);
				setColor(c);
			}
			// A slot's alpha comes from the level that first filled it. Later levels in the same
			// band reuse that alpha.
			colors[i] = new Color(c.getRed(), c.getGreen(), c.getBlue(),
					(int) (level * 255));
		}
		return colors[i];
	}

	public Color getColor() {
		if (color == null) {
			color = (Color) Waveform.Iterator.computePaint(this);
		}
		return color;
	}

	public void setColor(Color value) {
		color = value;
		colors = new Color[10];
	}

	public void resetColor() {
		setColor((Color) Waveform.Iterator.computePaint(this));
	}
};
