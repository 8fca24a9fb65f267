package org.zennenor.util.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Draws a canvas: its visualization of the model under the canvas transform, then the feedback
 * of the interactor's current states. Picking runs the same drawing against a region.
 */
public class CanvasRenderer {
	private final ModelCanvas canvas;

	public CanvasRenderer(ModelCanvas canvas) {
		this.canvas = canvas;
	}

	public void render(ModelCanvas c, Graphics2D g) {
		paint(c, g, null);
	}

	GraphicNode pick(Graphics2D g, Shape region) {
		return paint(canvas, g, region);
	}

	private GraphicNode paint(ModelCanvas c, Graphics2D g, Shape region) {
		ViewContext old = ViewContext.getCurrent();
		ViewContext context = c.getRenderContext();
		context.setGraphics(g);
		Painter painter = new Painter(context, g, region);
		context.painter = painter;
		try {
			AffineTransform base = context.getTransform();
			painter.setTransform(base);
			painter.pushTransform(c.getTransform());
			if (c.getVisualization() != null && c.getModel() != null) {
				c.getVisualization().visit(painter, c.getModel());
			}
			painter.setTransform(base);
			if (c.getInteractor() != null) {
				c.getInteractor().visit(painter);
			}
		} finally {
			context.painter = null;
			ViewContext.setCurrent(old);
		}
		return painter.getRoot();
	}
}
