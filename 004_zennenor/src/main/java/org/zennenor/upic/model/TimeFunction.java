package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A TimeFunction is a linearly interpolated set of reals that describe a function over time.
 */
public class TimeFunction extends DefaultPieceElement {

    /**
     * Compares two TimeFunction objects.
     */
    public boolean equals(Object other) {
        // Equal only with the same points in the same order, compared by time and frequency.
        if (super.equals(other)) {
            if (((TimeFunction) other).getPointCount() == getPointCount()) {
                int n = Math.min(points.size(), ((TimeFunction) other).points.size());
                for (int m = 0; m < n; m++) {
                    if (!getPoint(m).equals(((TimeFunction) other).getPoint(m))) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    public TimeFunction() {
        super("");
    }

    /**
     * Creates a TimeFunction object.
     */
    public TimeFunction(String name) {
        super(name);
    }


    public void normalize() {
        // By default we do nothing.
    }

    /**
     * The points of this time function.
     */
    List points = emptyPoints;

    /**
     * Returns the points of this function.
     */
    public List getPoints() {
        return points;
    }

    /**
     * Sets the points of this function.
     */
    public void setPoints(List list) {
        if (isLocked()) {
            return;
        }
        points = list;
    }

    public int getPointCount() {
        // The shared placeholder counts as empty, although getStart, getEnd, val and the min and
        // max methods still read its two points.
        if (points == emptyPoints) {
            return 0;
        }
        return points.size();
    }

    private void ensurePoints() {
        // Every write goes through here first, so the shared placeholder list is never mutated.
        if (points == emptyPoints) {
            // need new container
            points = new ArrayList();
        }
    }

    public void modified() {
        // TimeFunction base class doesn't maintain cache.
        // Subclasses clear their own caches here.
    }

    /**
     * Replaces a point with another timepoint.
     */
    public void setPoint(int n, TimePoint pt) {
        if (isLocked()) {
            return;
        }
        ensurePoints();
        // A null point removes index n; an index at or past the end appends.
        if (pt == null) {
            points.remove(n);
        } else if (n < points.size()) {
            points.set(n, pt);
        } else {
            points.add(pt);
        }
    }

    /**
     * Returns the timepoint with the given index.
     */
    public final TimePoint getPoint(int n) {
        return (TimePoint) points.get(n);
    }

    /**
     * Inserts a point at a specified time and level, keeping the points in time order.
     *
     * @return the index the point got inserted at.
     */
    public int insertPoint(double time, double level) {
        // Returns 0 when locked, the same value as an insert at the front.
        if (isLocked()) {
            return 0;
        }
        int n = 0;
        ensurePoints();
        // The new point goes before any existing points with the same time.
        while (n < points.size() && getPoint(n).time < time) {
            n++;
        }
        int returnN = n;
        double t = time;
        double l = level;
        // Later values are shifted one slot right by rewriting each point in place, and only the
        // last value becomes a new point. TimePoint objects held elsewhere therefore see changed
        // values.
        while (n < points.size()) {
            double tmpT = getPoint(n).time;
            double tmpL = getPoint(n).frequency;
            getPoint(n).setT(t);
            getPoint(n).setF(l);
            n++;
            t = tmpT;
            l = tmpL;
        }
        addPoint(t, l);
        return returnN;
    }

    /**
     * Appends a tuple to the time function.
     */
    public void addPoint(double time, double level) {
        if (isLocked()) {
            return;
        }
        ensurePoints();
        points.add(new TimePoint(time, level));
    }

    /**
     * Returns the starting time.
     */
    public final double getStart() {
        return getPoint(0).time;
    }

    /**
     * Returns the end time, that is, the last point.
     */
    public final double getEnd() {
        return getPoint(points.size() - 1).time;
    }

    public final double getDuration() {
        return getEnd() - getStart();
    }

    /**
     * Shared placeholder for functions without points of their own; its two points give a tiny
     * nonzero span.
     */
    private static List emptyPoints = new ArrayList();

    static {
        emptyPoints.add(new TimePoint(0.0, 0.00001));
        emptyPoints.add(new TimePoint(0.00001, 0.00001));
    }

    private static double maxDeviation = .1;
    /**
     * Per time function, so each keeps its own turn total.
     */
    private double accumulatedAngle = 0;

    public static void setMaxDeviation(double maxDeviation) {
        TimeFunction.maxDeviation = maxDeviation;
    }

    public static double getMaxDeviation() {
        return maxDeviation;
    }

    public void addInterpolated(double time, double frequency) {
        if (isLocked()) {
            return;
        }
        ensurePoints();
        double linear = TimePoint.fToLinear(frequency);
        double angle;
        // Two points are needed to define a direction; with fewer, the point is always appended.
        if (points.size() > 1) {
            TimePoint p1 = ((TimePoint) points.get(points.size() - 1));
            TimePoint p0 = ((TimePoint) points.get(points.size() - 2));
            double lastDt = p1.time - p0.time;
            double lastDf = p1.getLinearF() - p0.getLinearF();
            double newDt = time - p1.time;
            double newDf = linear - p1.getLinearF();
            // Signed turn, in radians, from the last segment to the new one in the plane of time
            // and linear frequency.
            angle = Math.atan2(newDt * lastDf - newDf * lastDt, newDt * lastDt + newDf * lastDf);
            // While the summed turn stays under maxDeviation (0.1 by default), the last point is
            // moved instead of adding one, so nearly straight input collapses into one segment.
            if (Math.abs(accumulatedAngle += angle) < maxDeviation) {
                p1.time = time;
                p1.setF(TimePoint.linearToF(linear));
                return;
            }
            double deviance = Math.abs(angle - accumulatedAngle);
        }
        accumulatedAngle = 0;
        addPoint(time, TimePoint.linearToF(linear));
    }

    /**
     * Returns the frequency at a specified time.
     */
    public double val(double time) {
        int n = 0;
        // Using <= leaves lp.time <= time < rp.time, so the division below is never by zero.
        while (n < points.size() && ((TimePoint) points.get(n)).time <= time) {
            n++;
        }
        if (n < points.size() && n > 0) {
            TimePoint lp = (TimePoint) points.get(n - 1);
            TimePoint rp = (TimePoint) points.get(n);
            double pct = (time - lp.time) / (rp.time - lp.time);
            // Interpolates on raw frequency, not the linear scale: between (0, 100) and (2, 300),
            // time 1 gives 200.
            return lp.frequency * (1 - pct) + rp.frequency * pct;
        } else if (n >= points.size() && points.size() > 0) {
            // return the last known value
            return endval();
        } else {
            // if we have no values, we return a flat 1 function.
            if (points.size() > 0) {
                // if the first value starts later than time,
                // return the value of the first tp
                return ((TimePoint) points.get(0)).frequency;
            } else {
                // Reached only when the list is truly empty, which setPoints can produce.
                return 1;
            }
        }
    }

    public final double endval() {
        return ((TimePoint) points.get(points.size() - 1)).frequency;
    }

    public final double startval() {
        return ((TimePoint) points.get(0)).frequency;
    }

    public final boolean startsBefore(TimeFunction timeFunction) {
        return getStart() < timeFunction.getStart();
    }

    public double maxVal() {
        // With no points the result is Double.MIN_VALUE, which is positive.
        double max = points.isEmpty() ? Double.MIN_VALUE : -Double.MAX_VALUE;
        for (int n = 0; n < points.size(); n++) {
            if (getPoint(n).frequency > max) {
                max = getPoint(n).frequency;
            }
        }
        return max;
    }

    public double minVal() {
        double min = Double.MAX_VALUE;
        for (int n = 0; n < points.size(); n++) {
            if (getPoint(n).frequency < min) {
                min = getPoint(n).frequency;
            }
        }
        return min;
    }

    public TimeFunctionIterator iterator() {
        return new TimeFunctionIterator(this);
    }
}
