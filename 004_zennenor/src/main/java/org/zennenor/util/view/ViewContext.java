package org.zennenor.util.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Rendering context of one canvas. Viewing space is the unit square with y up; getTransform maps
 * it onto the canvas pixels. The context being drawn or handling an event is the current one.
 */
public class ViewContext {

	private static ViewContext current;

	private final ModelCanvas canvas;
	private Graphics2D graphics;
	Painter painter;

	public ViewContext(ModelCanvas canvas) {
		this.canvas = canvas;
	}

	public static ViewContext getCurrent() {
		return current;
	}

	public static void setCurrent(ViewContext context) {
		current = context;
	}

	/**
	 * Makes this the current context; null graphics means outside painting (event handling).
	 */
	public void setGraphics(Graphics2D g) {
		graphics = g;
		if (g == null) {
			painter = null;
		}
		current = this;
	}

	public AffineTransform getTransform() {
		double w = Math.max(1, canvas.getWidth());
		double h = Math.max(1, canvas.getHeight());
		AffineTransform t = AffineTransform.getTranslateInstance(0, h);
		t.scale(w, -h);
		return t;
	}

	/** The mapping from viewing space to pixels, under the canvas's own transform. */
	public AffineTransform getModelTransform() {
		return getTransform();
	}

	public ModelCanvas getCanvas() {
		return canvas;
	}

	public ModelCanvas getView() {
		return canvas;
	}

	public ModelCanvas getViewer() {
		return canvas;
	}

	/** The current mapping from model units to pixels. */
	private AffineTransform modelToPixels() {
		if (painter != null) {
			return painter.getTransform();
		}
		AffineTransform t = getTransform();
		t.concatenate(canvas.getTransform());
		return t;
	}

	/** Turns a size in pixels into model units. */
	public void pixelsToModel(Point2D p) {
		try {
			modelToPixels().createInverse().deltaTransform(p, p);
		} catch (NoninvertibleTransformException e) {
			// keep the size in pixels
		}
	}

	public void transformPixelSize(Point2D p) {
		pixelsToModel(p);
	}

	/** Pixels per model unit along the time (x) axis. */
	public float getLineScale(double dx, double dy) {
		Point2D p = modelToPixels().deltaTransform(new Point2D.Double(dx, dy), null);
		return (float) Math.abs(p.getX() / dx);
	}

	/** @param width in model units */
	public void setLineWidth(float width) {
		if (painter != null) {
			painter.setLineWidth(width * getLineScale(1.0, 1.0));
		}
	}

	public void setStroke(Stroke stroke) {
		if (painter != null) {
			painter.setStroke(stroke);
		}
	}

	public void setColor(Color color) {
		if (painter != null) {
			painter.setColor(color);
		}
	}

	public void drawLine(Line2D line) {
		if (painter != null) {
			painter.draw(line, false);
		}
	}

	/** The bounds of a string in the current font, in model units. */
	public Rectangle2D getStringBounds(String s) {
		Font font = graphics != null ? graphics.getFont() : canvas.getFont();
		if (font == null) {
			font = new Font("SansSerif", Font.PLAIN, 12);
		}
		Rectangle2D r = font.getStringBounds(s, new FontRenderContext(null, true, true));
		Point2D size = new Point2D.Double(r.getWidth(), r.getHeight());
		pixelsToModel(size);
		return new Rectangle2D.Double(0, 0, Math.abs(size.getX()), Math.abs(size.getY()));
	}
}
