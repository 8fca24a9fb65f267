package org.zennenor.upic.app.view;

import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;

/**
 * Draws horizontal lines of pitches across a context: a pitch is at the height of its linear
 * value, the lines span the duration of the context, and labels go at the given side (0 left,
 * otherwise right).
 */
final class GridPainter {
	private final Painter painter;
	private final int labelPosition;
	private float duration = 1;

	GridPainter(Painter painter, int labelPosition) {
		this.painter = painter;
		this.labelPosition = labelPosition;
	}

	void setContext(ContextProvider context) {
		duration = context == null || context.getDuration() <= 0 ? 1 : (float) context.getDuration();
	}

	void begin(ContextProvider context) {
		setContext(context);
	}

	float pitchToY(float pitch) {
		return (float) TimePoint.fToLinear(pitch);
	}

	float positionOf(float pitch) {
		return pitchToY(pitch);
	}

	private float pixelWidth() {
		Point2D.Double pt = new Point2D.Double(1, 1);
		if (RenderContext.current() != null) {
			RenderContext.current().toUnits(pt);
		}
		return (float) Math.abs(pt.getX());
	}

	/** Draws a line at y, labelled unless the label is null; dashed lines are shorter. */
	void drawScoreLine(String label, float y, float labelWidth, boolean plain) {
		painter.paintShape(new Line2D.Float(0, y, duration, y), false);
		if (label != null) {
			drawLabel(label, y, labelPosition, plain);
		}
	}

	/** Draws an image with its centre at the height of the pitch, at the left. */
	void drawClef(Image image, double pitch, float height) {
		if (image != null) {
			painter.drawImage(image, 2 * pixelWidth(), pitchToY((float) pitch));
		}
	}

	/** Draws a label at a height, and its line when asked. */
	void drawLabel(String label, float y, int position, boolean line) {
		if (line) {
			painter.paintShape(new Line2D.Float(0, y, duration, y), false);
		}
		float x = position == 0 ? 2 * pixelWidth() : duration - 30 * pixelWidth();
		painter.drawString(label, x, y);
	}

	void end() {
	}

	void finish() {
		end();
	}
}
