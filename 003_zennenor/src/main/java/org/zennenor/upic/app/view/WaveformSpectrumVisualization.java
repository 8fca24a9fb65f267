/*
 * Computes the first 16 harmonic amplitudes of one period of a waveform with a direct discrete
 * Fourier sum and draws them as bars, scaled so the largest reaches 0.9 of the height.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;

import org.zennenor.upic.model.Waveform;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Painter;

/**
 * Draws the amplitudes of the first harmonics of a waveform as bars, the largest full height.
 */
public class WaveformSpectrumVisualization extends DefaultVisualization {
	private static final int HARMONICS = 16;

	/** The amplitudes of harmonics 1 to HARMONICS of one period. */
	static double[] spectrum(double[] v) {
		double[] a = new double[HARMONICS];
		for (int k = 1; k <= HARMONICS; k++) {
			double re = 0, im = 0;
			for (int i = 0; i < v.length; i++) {
				re += v[i] * Math.cos(2 * Math.PI * k * i / v.length);
				im += v[i] * Math.sin(2 * Math.PI * k * i / v.length);
			}
			// For v = {1, 0, -1, 0}, harmonic 1 gives re = 2 and im = 0, so the amplitude is 2 * 2
			// / 4 = 1.
			a[k - 1] = 2 * Math.sqrt(re * re + im * im) / v.length;
		}
		return a;
	}

	public void visit(Painter p, Object item) {
		if (!(item instanceof Waveform) || !p.enterNode(item, false)) {
			return;
		}
		double[] a = spectrum(WaveshapeVisualization.period((Waveform) item));
		double max = 0;
		for (int i = 0; i < a.length; i++) {
			max = Math.max(max, a[i]);
		}
		p.setPaint(((Waveform) item).getColor());
		// An all-zero spectrum draws no bars; each bar fills the middle 60% of its slot.
		for (int i = 0; i < a.length && max > 0; i++) {
			double h = 0.9 * a[i] / max;
			p.paintShape(new Rectangle2D.Double((i + 0.2) / a.length, 0, 0.6 / a.length, h), true);
		}
		p.leaveNode(item);
	}
}
