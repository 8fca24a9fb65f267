/*
 * Holds an ordered list of points as a closed polygon for Java2D. Each append or clear drops the
 * cached bounding box, and computeBounds rebuilds it lazily on the next bounds or containment
 * query. Point containment counts crossings by the even-odd rule, with an implied edge from the
 * last point back to the first. Rectangle tests pass each edge to a Crossings accumulator. The
 * path iterator walks the live point list under the even-odd rule.
 */
package org.zennenor.util.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.zennenor.util.Introspectable;

public class PolylineShape implements Shape, Introspectable {
	/**
	 * Elements are Point2D objects stored as given, so later changes to them are not reflected in
	 * cached bounds until the next add or clear.
	 */
	protected ArrayList points;
	protected float width;
	/**
	 * Cached bounding box; null means stale. Every mutator resets it and computeBounds fills it.
	 */
	protected Rectangle2D bounds;

	public PolylineShape() {
		points = new ArrayList();
		width = 0.01f;
	}

	public PolylineShape(float width) {
		points = new ArrayList();
		this.width = width;
	}

	/**
	 * Object.clone copies fields only, so the copy shares the points list and cached bounds with
	 * the original.
	 */
	public Object clone() throws CloneNotSupportedException {
	return super.clone();
	}

	public void computeBounds() {
		if (bounds != null)
			return;
		// With no points the loop never runs, so min stays at Float.MAX_VALUE, max at negative
		// infinity, and width and height become negative infinity.
		double minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < points.size(); i++) {
			Point2D p = (Point2D) points.get(i);
			if (p.getX() < minX)
				minX = p.getX();
			if (p.getX() > maxX)
				maxX = p.getX();
			if (p.getY() < minY)
				minY = p.getY();
			if (p.getY() > maxY)
				maxY = p.getY();
		}
		bounds = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	public void addPoint(Point2D point) {
		points.add(point);
		bounds = null;
	}

	public void addPoint(double x, double y) {
		points.add(new Point2D.Double(x, y));
		bounds = null;
	}

	public void clear() {
		points.clear();
		bounds = null;
	}

	public int size() {
		return points.size();
	}

	public Point2D getPoint(int i) {
		return (Point2D) points.get(i);
	}

	public float getWidth() {
		return width;
	}

	// Shape implementation.
	public java.awt.Rectangle getBounds() {
		computeBounds();
		return bounds.getBounds();
	}

	public Rectangle2D getBounds2D() {
		computeBounds();
		// Returns the cached rectangle itself, not a copy.
		return bounds;
	}

	public boolean contains(double x, double y) {
		computeBounds();
		// Fewer than three points contain nothing. Rectangle2D.contains excludes the right and
		// bottom edges, so points there count as outside.
		if (size() > 2 && bounds.contains(x, y)) {
			int crossings = 0;
			// Starting prev at the last point adds the closing edge to the first point.
			Point2D prev = (Point2D) points.get(size() - 1);
			for (int i = 0; i < size(); i++) {
				Point2D cur = (Point2D) points.get(i);
				// Leaving the block still advances prev to cur.
				edge: {
				// Horizontal edges are skipped. An edge counts when it lies right of (x,y) and y
				// is in [lower y, higher y). Example: square (0,0),(10,0),(10,10),(0,10) with
				// point (5,5): the left edge skips since 5 >= 0, the right edge has xmin 10 > 5
				// and counts; one crossing, so inside.
				if (cur.getY() != prev.getY()) {
					double xmin;
					if (cur.getX() < prev.getX()) {
						if (x >= prev.getX())
							break edge;
						xmin = cur.getX();
					} else {
						if (x >= cur.getX())
							break edge;
						xmin = prev.getX();
					}
					double dy;
					double dx;
					if (cur.getY() < prev.getY()) {
						if (y < cur.getY() || y >= prev.getY())
							break edge;

					        if ( x < xmin) { 
						   crossings++;
						   break edge;
						}  
						// dx and dy are measured from the endpoint with the smaller y.
						dx = x - cur.getX();
						dy = y - cur.getY();
					} else {
						if (y < prev.getY() || y >= cur.getY())
							break edge;
						if ( x < xmin) { 
						   crossings++;
						   break edge;
						}  
						dx = x - prev.getX();
						dy = y - prev.getY();
					}
					// Counts when x lies left of the edge's x at height y, found from dy times the
					// edge's x-per-y slope.
					if (dx < dy / (prev.getY() - cur.getY())
							* (prev.getX() - cur.getX()))
						crossings++;
				}
				}
				prev = cur;
			}

			return (crossings & 1) != 0;
		}
		return false;
	}

	public boolean contains(Point2D point) {
		return contains(point.getX(), point.getY());
	}

	/**
	 * Needs at least one point since it starts from the last one; callers check size() > 0 first.
	 * A true result from accumulateLine stops early and yields null.
	 */
	private Crossings getCrossings(double x1, double y1, double x2, double y2) {
		Crossings crossings = new Crossings.EvenOdd(x1, y1, x2, y2);
		Point2D prev = getPoint(size() - 1);
		for (int i = 0; i < size(); i++) {
			Point2D cur = getPoint(i);
			if (crossings.accumulateLine(prev.getX(), prev.getY(), cur
					.getX(), cur.getY())) {
				return null;
			}
			prev = cur;
		}
		return crossings;
	}

	public boolean intersects(double x, double y, double w, double h) {
		if (size() > 0 && getBounds2D().intersects(x, y, w, h)) {
			Crossings cross = getCrossings(x, y, x + w, y + h);
			// A null accumulator is treated as an intersection.
			return (cross == null || !cross.isEmpty());
		}
		return false;
	}

	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean contains(double x, double y, double w, double h) {
		if (size() > 0 && getBounds2D().intersects(x, y, w, h)) {
			Crossings cross = getCrossings(x, y, x + w, y + h);
			// Here null means not contained; otherwise the crossings must cover the whole span y
			// to y+h.
			return (cross != null && cross.covers(y, y + h));
		}
		return false;
	}

	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return getPathIterator(at, 0.0);
	}

	/**
	 * The flatness is ignored; the path holds only straight segments.
	 */
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return new PolylinePathIterator(this, at);
	}

	class PolylinePathIterator implements PathIterator {
		PolylineShape poly;
		AffineTransform transform;
		int index = 0;

		public PolylinePathIterator(PolylineShape poly, AffineTransform transform) {
			this.poly = poly;
			this.transform = transform;
		}

		public int getWindingRule() {
			return WIND_EVEN_ODD;
		}

		/**
		 * Done right after the last point, so the SEG_CLOSE returns below occur only if
		 * currentSegment is called after isDone.
		 */
		public boolean isDone() {
			return index >= poly.size();
		}

		public void next() {
			index++;
		}

		public int currentSegment(float[] coords) {
			if (index >= poly.size())
				return SEG_CLOSE;
			Point2D point = poly.getPoint(index);
      			// Coordinates are cast to float before the transform, unlike the double overload.
      			coords[0] = (float) point.getX();
      			coords[1] = (float) point.getY();
			if (transform != null) {
				// Transforms the one point in place; a null transform leaves coordinates as
				// stored.
				transform.transform(coords, 0, coords, 0, 1);
			}
            		return (index == 0 ? SEG_MOVETO : SEG_LINETO);
		}

		public int currentSegment(double[] coords) {
			if (index >= poly.size())
				return SEG_CLOSE;
			Point2D point = poly.getPoint(index);
      			coords[0] = point.getX();
      			coords[1] = point.getY();
			if (transform != null) {
				transform.transform(coords, 0, coords, 0, 1);
			}
            		return (index == 0 ? SEG_MOVETO : SEG_LINETO);
		}
	}
}
