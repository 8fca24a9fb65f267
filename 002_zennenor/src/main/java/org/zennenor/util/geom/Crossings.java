package org.zennenor.util.geom;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Crossings of a path's lines with the left side of a rectangle, as in the JDK's
 * sun.awt.geom.Crossings (which is not exported): a line that enters the rectangle ends the
 * count, the others record the y spans they cross to the left of it.
 */
public abstract class Crossings {
	double xlo, ylo, xhi, yhi;

	public Crossings(double xlo, double ylo, double xhi, double yhi) {
		this.xlo = xlo; this.ylo = ylo; this.xhi = xhi; this.yhi = yhi;
	}

	public abstract boolean isEmpty();

	public abstract boolean covers(double ystart, double yend);

	protected abstract void record(double ystart, double yend, int direction);

	/** Returns true when the line passes through the rectangle. */
	public boolean accumulateLine(double x0, double y0, double x1, double y1) {
		if (y0 > y1) return accumulateLine(x1, y1, x0, y0, -1);
		return accumulateLine(x0, y0, x1, y1, 1);
	}

	boolean accumulateLine(double x0, double y0, double x1, double y1, int direction) {
		if (yhi <= y0 || ylo >= y1) return false;
		if (x0 >= xhi && x1 >= xhi) return false;
		if (y0 == y1) return (x0 >= xlo || x1 >= xlo);
		double dx = x1 - x0, dy = y1 - y0;
		double xstart = x0, ystart = y0, xend = x1, yend = y1;
		if (y0 < ylo) { xstart = x0 + (ylo - y0) * dx / dy; ystart = ylo; }
		if (yhi < y1) { xend = x0 + (yhi - y0) * dx / dy; yend = yhi; }
		if (xstart >= xhi && xend >= xhi) return false;
		if (xstart > xlo || xend > xlo) return true;
		record(ystart, yend, direction);
		return false;
	}

	/** Even-odd rule: a span crossed an odd number of times is inside. */
	public static class EvenOdd extends Crossings {
		TreeSet<Double> bounds = new TreeSet<Double>();

		public EvenOdd(double xlo, double ylo, double xhi, double yhi) {
			super(xlo, ylo, xhi, yhi);
		}

		public boolean isEmpty() { return bounds.isEmpty(); }

		protected void record(double ystart, double yend, int direction) {
			if (ystart >= yend) return;
			if (!bounds.remove(ystart)) bounds.add(ystart);
			if (!bounds.remove(yend)) bounds.add(yend);
		}

		public boolean covers(double ystart, double yend) {
			Iterator<Double> it = bounds.iterator();
			while (it.hasNext()) {
				double lo = it.next(), hi = it.next();
				if (lo <= ystart && yend <= hi) return true;
			}
			return false;
		}
	}
}
