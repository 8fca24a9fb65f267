/*
 * A piecewise-linear function of time, held as a list of TimePoints and read through val or
 * through an Iterator that walks the segments forward. Until the first edit, points refers to a
 * shared static placeholder holding two points. init swaps in a private list before each change,
 * and getPointCount reports the placeholder as empty. Locked functions ignore every edit.
 * addInterpolated merges nearly straight runs by measuring turning angles on TimePoint's
 * log-frequency axis.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.project.DefaultDocumentElement;

public class TimeFunction extends DefaultDocumentElement {
	/**
	 * Shared by every function not yet edited, so changing its contents would affect all of them.
	 */
	List points = fakePoints;
	static List fakePoints = new java.util.ArrayList();
	static {
		fakePoints.add(new TimePoint(0, 1.0E-5));
		fakePoints.add(new TimePoint(1.0E-5, 1.0E-5));
	}
	/**
	 * Turning-angle threshold in radians for addInterpolated; it is static, so it applies to every
	 * function.
	 */
	static double maxDeviation = 0.1;
	//cumulated deviation of straightness of line segments
	private double cumulatedDiff = 0;

	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		int N = ((TimeFunction) o).getPointCount();
		if (N != getPointCount())
			return false;
		TimeFunction sound = (TimeFunction) o;
		int p = Math.min(points.size(), sound.points.size());
		for (int i = 0; i < p; i++) {
			if (!getPoint(i).equals(sound.getPoint(i)))
				return false;
		}
		return true;
	}

	public TimeFunction() {
		super("");
	}

	public TimeFunction(String name) {
		super(name);
	}

	/**
	 * Must run before any change to points so that the shared placeholder is never modified.
	 */
	void init() {
		if (points == fakePoints)
			points = new ArrayList();
	}

	public void modified() {
	}

	public List getPoints() {
		return points;
	}

	public void setPoints(List l) {
		if (isLocked())
			return;
		points = l;
	}

	public void normalize() {};

	/**
	 * Reports 0 for the placeholder, although getStart, getEnd and val still read its two points.
	 */
	public int getPointCount() {
		if (points == fakePoints)
			return 0;
		return points.size();
	}

	/**
	 * A null p removes the point at i; an index at or past the end appends.
	 */
	public void setPoint(int i, TimePoint p) {
		if (isLocked())
			return;
		init();
		if (p == null)
			points.remove(i);
		else if (i < points.size())
			points.set(i, p);
		else
			points.add(p);
	}

	final public TimePoint getPoint(int i) {
		return (TimePoint) points.get(i);
	}

	/**
	 * Finds the first point whose time is not below t, writes (t,f) there, shifts each later
	 * point's values one slot right in place, and appends the last one. It returns that index.
	 * Example: times 0, 2, 4 with t = 3 give 0, 2, 3, 4 and return 2. A locked function returns 0
	 * with nothing inserted.
	 */
	public int insertPoint(double t, double f) {
		if (isLocked())
			return 0;
		init();
		int i = 0;
		while (i < points.size() && getPoint(i).time < t)
			i++;
		int j = i;
		double oldt = t;
		double oldf = f;
		while (i < points.size()) {
			double ptime = getPoint(i).time;
			double pvalue = getPoint(i).value;
			getPoint(i).setT(oldt);
			getPoint(i).setF(oldf);
			oldt = ptime;
			oldf = pvalue;
			i++;
		}
		addPoint(oldt, oldf);
		return j;
	}

	public void addPoint(double t, double d) {
		if (isLocked())
			return;
		init();
		points.add(new TimePoint(t, d));
	}

	final public double getStart() {
		return getPoint(0).time;
	}

	final public double getEnd() {
		return getPoint(points.size() - 1).time;
	}

	final public double getDuration() {
		return getEnd() - getStart();
	}
	/**
	 * Sets the maxDeviation for adding interpolated Points.
	 * Usually set to 0.1
	 */
	public static void setMaxDeviation(double d) {
		maxDeviation = d;
	}
	public static double getMaxDeviation() {
		return maxDeviation;
	}

	/**
	 * Drops trailing points at or after t, always keeping one, then adds (t,f). Example: points at
	 * 0, 2, 5 with t = 3 end as 0, 2, 3. If a single point remains and t is not after it, that
	 * point becomes (t,f) and its old values are appended behind it, so times stay ordered.
	 */
	public void revert(double t, double f) {
		if (isLocked())
			return;
		init();
		if (points.size() == 0)
			return;
		//drop the points at or after the given time before adding it again
		while (points.size() > 1 && getPoint(points.size() -1).getT() >= t) {
			points.remove(points.size() -1);
		}
		if (points.size() > 1)
			addPoint(t, f);
		else {
			if (t > getStart())
				addPoint(t, f);
			else {
				TimePoint p1 = (TimePoint) points.get(points.size() -1);
				double ot = p1.getT();
				double of = p1.getF();
				p1.setT(t);
				p1.setF(f);
				addPoint(ot, of);
			}
		}
		// Restarts the turning-angle sum so that addInterpolated measures straightness from this
		// point.
		cumulatedDiff = 0;
	}

	/**
	 * Works on the linear axis, so d must be positive. While the summed turning angle stays under
	 * maxDeviation the last point is moved to the new one, collapsing nearly straight runs into
	 * one segment. cumulatedDiff is kept per function.
	 */
	public void addInterpolated(double t, double d) {
		if (isLocked())
			return;
		init();
		double fval = TimePoint.fToLinear(d);
		if (points.size() > 1) {
			TimePoint p1 = (TimePoint) points.get(points.size() -1);
			TimePoint p2 = (TimePoint) points.get(points.size() -2);
			double h1 = p1.time - p2.time;
			double g1 = p1.getLinearF() - p2.getLinearF();
			double h2 = t - p1.time;
			double g2 = fval - p1.getLinearF();
			// Signed angle between the last segment and the new one, taken from their cross and
			// dot products on time versus log-frequency. Example: linear values 0, 0.1 at times 0
			// and 1, then 0.2 at time 2, give theta 0, so the last point simply moves to time 2.
			double theta = Math.atan2(h2 * g1 - h1 * g2, h1 * h2 + g1 * g2);
			cumulatedDiff += theta;
			if (Math.abs(cumulatedDiff) < maxDeviation) {
				p1.time = t;
				p1.setF(TimePoint.linearToF(fval));
				return;
			} else if (Math.abs(theta - cumulatedDiff) > 0.0) {
			}
		}
		// Reached with fewer than two points or once the threshold is passed; a new point is
		// appended and the angle sum starts again.
		cumulatedDiff = 0;
		addPoint(t, TimePoint.linearToF(fval));
	}

	/**
	 * Scans for the first point after atime and interpolates within its segment. Example: points
	 * (0,1), (2,3) at atime 0.5 give v = 0.25 and 1.5. A time before the first point extrapolates
	 * along the first segment. A time at or past the last point, or a single point, gives endval,
	 * and an empty list gives 1.
	 */
	public double val(double atime) {
		int i = 1;
		while (i < points.size() && ((TimePoint) points.get(i)).time <= atime)
			i++;
		if (i < points.size()) {
			TimePoint p1 = (TimePoint) points.get(i -1);
			TimePoint p2 = (TimePoint) points.get(i);
			double v = (atime - p1.time) / (p2.time - p1.time);
			return (p1.value * (1.0 - v) + p2.value * v);
		} else if (i >= points.size() && points.size() > 0)
			return endval();
		else if (points.size() > 0)
			return ((TimePoint) points.get(0)).value;
		else
			return 1;
	}
	
	final public double endval() {
		return ((TimePoint) points.get(points.size() -1)).value;
	}
	
	final public double startval() {
		return ((TimePoint) points.get(0)).value;
	}
	
	final public boolean startsBefore(TimeFunction other) {
		return this.getStart() < other.getStart();
	}
	public double maxVal() {
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			if (getPoint(i).value > max)
				max = getPoint(i).value;
		}
		return max;
	}
	
	public double minVal() {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			if (getPoint(i).value < min)
				min = getPoint(i).value;
		}
		return min;
	}

	/** Returns an iterator for efficient sequential evaluation of a TimeFunction */
	public Iterator iterator() {
		return new Iterator();
	}

	/** Efficient iterator for evaluating a TimeFunction */
	final public class Iterator {
		int segment;

		public Iterator() {
			reset();
		}

		final public void reset() {
			segment = 0;
		}

		final public boolean hasNext() {
			return segment < points.size();
		}

		final public TimePoint next() {
			TimePoint ans = null;
			if (hasNext()) {
				ans = (TimePoint) points.get(segment);
				segment++;
			}
			return ans;
		}

		final public double value(double CurTime) {
			while (hasNext() && ((TimePoint) points.get(segment)).time <= CurTime)
				segment++;
			// A cursor still at 0 means CurTime precedes the first point, so startval is used;
			// running past the last point gives endval.
			if (hasNext() && segment > 0) {
				TimePoint p1 = (TimePoint) points.get(segment -1);
				TimePoint p2 = (TimePoint) points.get(segment);
				int lookBackIndex = 2;
				while (p1.time >= p2.time && segment - lookBackIndex >= 0) {
					p1 = (TimePoint) points.get(segment -lookBackIndex);
					lookBackIndex--;
				}
				// Points sharing a time have no slope, so p1's value is returned instead of
				// dividing by zero.
				if (p1.time >= p2.time)
					return (p1.value);
				double d = (CurTime - p1.time) / (p2.time - p1.time);
				return (p1.value * (1.0 - d) + p2.value * d);
			} else if (hasNext())
				return startval();
			else
				return endval();
		}

		/**
		 * Looks ahead from the cursor without moving it and returns the first point time after
		 * atime, or getEnd if there is none.
		 */
		final public double peekNextTime(double atime) {
			int p = segment;
			while (p < points.size() && ((TimePoint) points.get(p)).time <= atime)
				p++;
			if (p < points.size())
				return ((TimePoint) points.get(p)).time;
			else
				return getEnd();
		}
	}
}
