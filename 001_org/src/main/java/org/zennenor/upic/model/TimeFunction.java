/*
 * A piecewise linear function of time over TimePoints, built by insertPoint, revert and
 * addInterpolated and evaluated by val. A new function shares a static two-point placeholder list
 * that getPointCount reports as empty. Mutators return early when locked, and those that edit the
 * list first swap in a private list. maxDeviation is shared by all functions and bounds how far
 * addInterpolated bends a line before adding a point.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.project.DefaultDocumentElement;

/**
 * A function of time, specified by a line composed of a number of straight
 * segments between timepoints.
 */
public class TimeFunction extends DefaultDocumentElement {
  /** Shared placeholder list, replaced by an own list on the first change. */
  private static List EMPTY_POINTS;
  List points = EMPTY_POINTS;
  static {
    EMPTY_POINTS = new ArrayList();
    EMPTY_POINTS.add(new TimePoint(0, .00001));
    EMPTY_POINTS.add(new TimePoint(.00001, .00001));
  }

  public boolean equals(Object o) {
    if (!super.equals(o)) return false;
    TimeFunction tf = (TimeFunction)o;
    if (tf.getPointCount() != getPointCount()) return false;
    int count = Math.min(points.size(), tf.points.size());
    for (int i = 0; i < count; i++) {
      if (!getPoint(i).equals(tf.getPoint(i))) return false;
    }
    return true;
  }

  public TimeFunction() {
    this("");
  }

  /**
   * Creates a TimeFunction.
   * @param name the name of the function
   */
  public TimeFunction(String name) {
    super(name);
  }

  public void normalize() {}

  public List getPoints() {
    return points;
  }

  public void setPoints(List l) {
    if (isLocked()) return;
    points = l;
  }

  public int getPointCount() {
    // Reads such as getPoints and val still see the placeholder's two points; only the count hides
    // them.
    if (points == EMPTY_POINTS) return 0;
    return points.size();
  }

  private void ensureOwnPoints() {
    if (points == EMPTY_POINTS)
      points = new ArrayList();
  }

  public void modified() {}

  public void setPoint(int index, TimePoint point) {
    if (isLocked()) return;
    ensureOwnPoints();
    if (point == null)
      points.remove(index);
    else if (index < points.size())
      points.set(index, point);
    else points.add(point);
  }

  public final TimePoint getPoint(int index) {
    return (TimePoint)points.get(index);
  }

  /**
   * Rewrites the first point at or after t and every later one with its predecessor's values, then
   * appends the last, so existing TimePoint objects change values rather than move. Times 1, 3, 5
   * with t 4 give 1, 3, 4, 5 and return 2.
   */
  public int insertPoint(double t, double f) {
    if (isLocked()) return 0;
    ensureOwnPoints();
    int i = 0;
    while (i < points.size() && getPoint(i).time < t)
      i++;
    int index = i;
    double newt = t;
    double newf = f;
    while (i < points.size()) {
      double olda = getPoint(i).time;
      double oldb = getPoint(i).value;
      getPoint(i).setT(newt);
      getPoint(i).setF(newf);
      newt = olda;
      newf = oldb;
      i++;
    }
    addPoint(newt, newf);
    return index;
  }

  public void addPoint(double t, double f) {
    if (isLocked()) return;
    ensureOwnPoints();
    points.add(new TimePoint(t, f));
  }

  public final double getStart() {
    return getPoint(0).time;
  }

  public final double getEnd() {
    return getPoint(points.size() - 1).time;
  }

  public final double getDuration() {
    return getEnd() - getStart();
  }

  private static double maxDeviation = .1;

  public static void setMaxDeviation(double d) {
    maxDeviation = d;
  }

  public static double getMaxDeviation() {
    return maxDeviation;
  }

  public void revert(double t, double f) {
    if (isLocked()) return;
    ensureOwnPoints();
    if (points.size() == 0) return;
    // Drops trailing points at or after t but keeps the first; times 0, 2, 4 with t 3 leave 0, 2,
    // then t is appended.
    while (points.size() > 1 && 
	   ((TimePoint)points.get(points.size() - 1)).getT() >= t)
      points.remove(points.size() - 1);
    if (points.size() > 1)
      addPoint(t, f);
    else if (t > getStart())
      addPoint(t, f);
    else {
      // One point is left and t is not after it: that point takes t and f and its old values
      // follow, keeping time order.
      TimePoint p = (TimePoint)points.get(points.size() - 1);
      double ot = p.getT();
      double of = p.getF();
      p.setT(t);
      p.setF(f);
      addPoint(ot, of);
    }
    accumulatedAngle = 0;
  }

  /**
   * Per function, so each keeps its own running angle.
   */
  private double accumulatedAngle = 0;

  /**
   * Adds a point, or moves the last point instead while the accumulated
   * direction change stays below the maximum deviation.
   */
  public void addInterpolated(double t, double f) {
    if (isLocked()) return;
    ensureOwnPoints();
    double a = TimePoint.fToLinear(f);
    if (points.size() > 1) {
      TimePoint p1 = (TimePoint)points.get(points.size() - 1);
      TimePoint p0 = (TimePoint)points.get(points.size() - 2);
      double dt0 = p1.time - p0.time;
      double da0 = p1.getLinearF() - p0.getLinearF();
      double dt = t - p1.time;
      double da = a - p1.getLinearF();
      // Cross and dot product of the last segment and the new step, in time and linear value, give
      // the signed turn angle. Example: last segment (1, 0), new step (1, 0.05): cp -0.05, dp 1,
      // angle about -0.05, below 0.1, so the last point moves to t.
      double cp = dt * da0 - da * dt0;
      double dp = dt * dt0 + da * da0;
      double angle = Math.atan2(cp, dp);
      accumulatedAngle += angle;
      if (Math.abs(accumulatedAngle) < maxDeviation) {
	p1.time = t;
	p1.setF(TimePoint.linearToF(a));
	return;
      }
      Math.abs(angle - accumulatedAngle);
    }
    accumulatedAngle = 0;
    addPoint(t, TimePoint.linearToF(a));
  }

  /**
   * Interpolates between the first point after t and its predecessor; a t before the first point
   * extrapolates along the first segment, a t at or past the last point gives endval, and no
   * points give 1.0. Points (0, 1) and (4, 3) at t 1 give 1.5.
   */
  public double val(double t) {
    int i = 1;
    while (i < points.size() && ((TimePoint)points.get(i)).time <= t)
      i++;
    if (i < points.size()) {
      TimePoint curt = (TimePoint)points.get(i - 1);
      TimePoint nextt = (TimePoint)points.get(i);
      double tl = (t - curt.time) / (nextt.time - curt.time);
      return curt.value * (1 - tl) + nextt.value * tl;
    } else if (i >= points.size() && points.size() > 0) {
      return endval();
    } else if (points.size() > 0) {
      return ((TimePoint)points.get(0)).value;
    } else {
      return 1.0;
    }
  }

  public final double endval() {
    return ((TimePoint)points.get(points.size() - 1)).value;
  }

  public final double startval() {
    return ((TimePoint)points.get(0)).value;
  }

  public final boolean startsBefore(TimeFunction other) {
    if (getStart() < other.getStart()) return true;
    else return false;
  }

  public double maxVal() {
    // With no points this returns Double.MIN_VALUE, the smallest positive double.
    double max = Double.MIN_VALUE;
    for (int i = 0; i < points.size(); i++) {
      if (getPoint(i).value > max) max = getPoint(i).value;
    }
    return max;
  }

  public double minVal() {
    double min = Double.MAX_VALUE;
    for (int i = 0; i < points.size(); i++) {
      if (getPoint(i).value < min) min = getPoint(i).value;
    }
    return min;
  }

  public TimeFunctionCursor iterator() {
    return new TimeFunctionCursor(this);
  }
}
