package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Painter;

/**
 * Draws an envelope, or any function of time: its points joined, the span of its points across
 * the width, values from 0 at the bottom to 1 at the top.
 */
public class EnvelopeVisualization extends DefaultVisualization {
	private static BasicStroke stroke = new BasicStroke(1f);

	public void visit(Painter p, Object item) {
		if (!(item instanceof TimeFunction) || ((TimeFunction) item).getPointCount() == 0 || !p.enterNode(item, false)) {
			return;
		}
		TimeFunction f = (TimeFunction) item;
		double start = f.getStart(), span = f.getDuration() > 0 ? f.getDuration() : 1;
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < f.getPointCount(); i++) {
			TimePoint tp = f.getPoint(i);
			float x = (float) ((tp.getT() - start) / span), y = (float) (0.05 + 0.9 * tp.getF());
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		p.setPaint(Color.BLACK);
		p.setStroke(stroke);
		p.paintShape(path, false);
		p.leaveNode(item);
	}
}
