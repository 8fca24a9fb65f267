package org.zennenor.util.view;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Finds the graphics of a canvas under a point or in a region. The result is the tree of the hit
 * nodes (first child and next sibling links), the last drawn first; null when nothing is hit.
 */
public class HitTester {
	private GraphicNode result;

	/** @param p in viewing space */
	public void search(ModelCanvas canvas, Point2D p) {
		Point2D d = canvas.getRenderContext().getTransform().transform(p, null);
		search(canvas, new Rectangle2D.Double(d.getX() - 1, d.getY() - 1, 2, 2));
	}

	/** @param region in pixels */
	public void search(ModelCanvas canvas, Shape region) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		try {
			result = prune(new CanvasRenderer(canvas).pick(g, region));
		} finally {
			g.dispose();
		}
	}

	private GraphicNode prune(GraphicNode n) {
		if (n.value != null && !acceptsTarget(n.value)) {
			return null;
		}
		n.child = null;
		n.sibling = null;
		GraphicNode last = null;
		for (int i = n.children.size() - 1; i >= 0; i--) {
			GraphicNode c = prune((GraphicNode) n.children.get(i));
			if (c != null) {
				if (last == null) {
					n.child = c;
				} else {
					last.sibling = c;
				}
				last = c;
			}
		}
		return hitTest(n) ? n : null;
	}

	public boolean hitTest(GraphicNode node) {
		return node.location != null || node.child != null;
	}

	public boolean acceptsTarget(Object target) {
		return true;
	}

	public GraphicNode getResult() {
		return result;
	}
}
