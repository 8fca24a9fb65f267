package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;

import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformIterator;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Painter;

/**
 * Draws one period of a waveform, from -1 at the bottom to 1 at the top.
 */
public class WaveshapeVisualization extends DefaultVisualization {
	static final int POINTS = 128;

	/** One period of the waveform at unit frequency, in POINTS samples. */
	static double[] period(Waveform w) {
		double[] v = new double[POINTS];
		WaveformIterator it = w.iterator(null);
		it.reset();
		for (int i = 0; i < POINTS; i++) {
			it.updatePhase(i / (double) POINTS);
			v[i] = it.sampleAt(i / (double) POINTS, 1.0, 0.0);
		}
		return v;
	}

	public void visit(Painter p, Object item) {
		if (!(item instanceof Waveform) || !p.enterNode(item, false)) {
			return;
		}
		double[] v = period((Waveform) item);
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < v.length; i++) {
			float y = (float) (0.5 + 0.45 * Math.max(-1, Math.min(1, v[i])));
			if (i == 0) {
				path.moveTo(0, y);
			} else {
				path.lineTo(i / (float) (v.length - 1), y);
			}
		}
		p.setPaint(((Waveform) item).getColor());
		p.setStroke(new BasicStroke(1f));
		p.paintShape(path, false);
		p.leaveNode(item);
	}
}
