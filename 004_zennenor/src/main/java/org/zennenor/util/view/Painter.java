package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.zennenor.util.view.interaction.GraphicState;

/**
 * Visitor that visualizations draw with. Shapes are given in model units and drawn in pixels, so
 * strokes and fonts keep their pixel size under any transform. With a pick region it draws
 * nothing but builds the tree of the graphics that the region touches (see HitTester).
 */
public class Painter {

	private final ViewContext context;
	private final Graphics2D g;
	private final Shape region;
	private AffineTransform transform = new AffineTransform();
	private Stroke stroke = new BasicStroke(1f);
	private final GraphicNode root = new GraphicNode(null, -1, false);
	private GraphicNode node = root;

	public Painter(ViewContext context, Graphics2D g, Shape region) {
		this.context = context;
		this.g = g;
		this.region = region;
		root.children = new ArrayList();
		g.setColor(Color.BLACK);
	}

	GraphicNode getRoot() {
		return root;
	}

	public ViewContext getContext() {
		return context;
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	void setTransform(AffineTransform t) {
		transform = new AffineTransform(t);
	}

	/** @return the transform before, for popTransform */
	public AffineTransform pushTransform(AffineTransform t) {
		AffineTransform old = getTransform();
		transform.concatenate(t);
		return old;
	}

	public void popTransform(Object old) {
		transform = new AffineTransform((AffineTransform) old);
	}

	public void restoreTransform(Object old) {
		popTransform(old);
	}

	/** Turns a vector in pixels into model units, as the callers size their strokes by it. */
	public void deltaTransform(Point2D p) {
		pixelsToModel(p);
	}

	/** Turns a size in pixels into model units. */
	public void pixelsToModel(Point2D p) {
		try {
			transform.createInverse().deltaTransform(p, p);
		} catch (NoninvertibleTransformException e) {
			// keep the size in pixels
		}
	}

	public void transformPixelSize(Point2D p) {
		pixelsToModel(p);
	}

	public void setColor(Color c) {
		g.setPaint(c);
	}

	public void setPaint(Paint p) {
		g.setPaint(p);
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	/** @param width in pixels */
	void setLineWidth(float width) {
		if (stroke instanceof BasicStroke) {
			BasicStroke b = (BasicStroke) stroke;
			stroke = new BasicStroke(width, b.getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(), b.getDashPhase());
		} else {
			stroke = new BasicStroke(width);
		}
	}

	public void setFont(Font f) {
		if (f != null) {
			g.setFont(f);
		}
	}

	/** @param fill whether to fill the shape rather than stroke its outline */
	public void draw(Shape s, boolean fill) {
		Shape d = transform.createTransformedShape(s);
		if (region != null) {
			Shape test = fill ? d : new BasicStroke(6f).createStrokedShape(d);
			if (test.intersects(region.getBounds2D())) {
				hit(null, d);
			}
			return;
		}
		if (fill) {
			g.fill(d);
		} else {
			g.setStroke(stroke);
			g.draw(d);
		}
	}

	public void drawShape(Shape s, boolean fill) {
		draw(s, fill);
	}

	public void drawString(String s, float x, float y) {
		if (region == null && s != null) {
			Point2D p = transform.transform(new Point2D.Double(x, y), null);
			g.drawString(s, (float) p.getX(), (float) p.getY());
		}
	}

	public void drawImage(Image image, float x, float y) {
		if (region == null && image != null) {
			Point2D p = transform.transform(new Point2D.Double(x, y), null);
			g.drawImage(image, (int) p.getX(), (int) p.getY(), null);
		}
	}

	/** Makes the area an input target: a press in it may enter the state. */
	public void addPickArea(GraphicState state, Shape area) {
		if (region != null) {
			Shape d = transform.createTransformedShape(area);
			if (d.intersects(region.getBounds2D())) {
				hit(state, d);
			}
		}
	}

	/** Marks the current graphic as hit; a pick area also gives it its state. */
	private void hit(GraphicState state, Shape d) {
		GraphicNode n = node;
		if (state != null) {
			n.state = state;
		}
		n.shape = d;
		n.location = new Point2D.Double(region.getBounds2D().getCenterX(), region.getBounds2D().getCenterY());
	}

	private GraphicNode push(Object value, int index) {
		if (region == null) {
			return node;
		}
		GraphicNode n = new GraphicNode(value, index, false);
		n.parent = node;
		n.children = new ArrayList();
		node.children.add(n);
		node = n;
		return n;
	}

	private void pop() {
		if (region != null && node.parent != null) {
			node = node.parent;
		}
	}

	public boolean begin(Object value, boolean multiSelect) {
		push(value, -1);
		return true;
	}

	public void end(Object value) {
		pop();
	}

	public boolean enter(Object value, boolean multiSelect) {
		return begin(value, multiSelect);
	}

	public void leave(Object value) {
		pop();
	}

	public boolean beginLayer(String name) {
		push(name, -1);
		return true;
	}

	public void endLayer(String name) {
		pop();
	}

	public boolean beginList(Object list, int size, boolean multiSelect) {
		push(list, -1);
		return true;
	}

	public void endList(Object list) {
		pop();
	}

	public boolean beginItem(Object item, int index, boolean multiSelect) {
		push(item, index);
		return true;
	}

	public void endItem(Object item, int index) {
		pop();
	}

	public boolean beginPoints(Object points, int size, boolean multiSelect) {
		push(points, -1);
		return true;
	}

	public void endPoints(Object points) {
		pop();
	}

	public boolean beginPoint(Object point, int index, boolean multiSelect) {
		push(point, index);
		return true;
	}

	public void endPoint(Object point, int index) {
		pop();
	}
}
