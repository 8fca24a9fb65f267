/*
 * Plots a time function as a thick polyline scaled to the unit square. A light grid is added only
 * when the current view is a bean view, as reported by the zoom level.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

public class WaveformVisualization extends ZoomableVisualization {
	private static BasicStroke thickStroke = new BasicStroke(2.0f);
	private static BasicStroke thinStroke = new BasicStroke(1.0f);
	private static Color gridColor = Color.GRAY;

	/**
	 * Each point's time is divided by the function's end time, so a point at t = 2 on a function
	 * ending at 4 lands at x = 0.5. Values are used as y directly, and functions with fewer than
	 * two points draw nothing.
	 */
	private static void drawFunction(ViewVisitor v, TimeFunction fn) {
		int n = fn.getPointCount();
		if (n <= 1) return;

		GeneralPath curve = new GeneralPath();

		curve.moveTo((float) (fn.getStart() / fn.getEnd()), (float) fn.startval());
		for (int i = 1; i < n; i++) {
			curve.lineTo((float) (fn.getPoint(i).getT() / fn.getEnd()),
					(float) fn.getPoint(i).getF());
		}

		v.setPaint(StyleSheet.get().getForeground(1));
		v.applyStroke(thickStroke);
		v.visitShape(curve, false);
	}

	// Visualization

	public void visit(ViewVisitor v, Object obj) {
		TimeFunction fn;

		// Zoom level 0 means the view is not a bean view, and the grid is skipped.
		if (getZoomLevel() != 0) {
			// Waveform grid
			v.setPaint(gridColor);
			v.applyStroke(thinStroke);
			// Three lines are drawn at 1/3, 2/3 and 1, so the last one is the right edge.
			for (float i = 0; i < 3; i++)
				v.visitShape(new Line2D.Float((i + 1) / 3, 0, (i + 1) / 3, 1),
						false);

			// Waveform center line
			v.visitShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);

		}

		if (!(obj instanceof TimeFunction)) return;
		else fn = (TimeFunction) obj;
		if (fn == null) return;

		drawFunction(v, fn);
	}
}
