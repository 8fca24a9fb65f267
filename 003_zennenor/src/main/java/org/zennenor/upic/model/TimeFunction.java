/*
 * Holds the function's TimePoint entries in a list and offers reads and edits of them by index.
 * Each editing method returns without a change while the inherited locked flag is set, and
 * insertPoint signals this by returning -1. Only insertPoint places a point by its time. addPoint,
 * setPoint and setPoints take points as given. The start, end and value readers use the first and
 * last entries, so they need at least one point.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.project.DefaultDocumentElement;

/**
 * A function of time given by its {@link TimePoint}s in time order, linear between them.
 */
public class TimeFunction extends DefaultDocumentElement {
    public List points = new ArrayList();

    public TimeFunction() {
        super("");
    }

    public TimeFunction(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        // Once the inherited check passes, equality needs equal points in the same order, with
        // each pair compared by time and value.
        return points.equals(((TimeFunction) o).points);
    }

    public List getPoints() {
        return points;
    }

    public void setPoints(List points) {
        if (locked)
            return;
        // Stores the caller's list itself, so later changes to that list show up in this function.
        this.points = points;
    }

    public int getPointCount() {
        return points.size();
    }

    public final TimePoint getPoint(int i) {
        return (TimePoint) points.get(i);
    }

    /**
     * Null removes the point at i; an index at or past the end appends.
     */
    public void setPoint(int i, TimePoint p) {
        if (locked)
            return;
        if (p == null)
            points.remove(i);
        else if (i < points.size())
            points.set(i, p);
        else
            points.add(p);
    }

    public void addPoint(double t, double f) {
        if (locked)
            return;
        points.add(new TimePoint(t, f));
    }

    /**
     * Inserts a point before the first later one and returns its index.
     */
    public int insertPoint(double t, double f) {
        if (locked)
            return -1;
        int i = 0;
        // Stops at the first point whose time is not less than t. For times 0, 1, 2 and t = 1 the
        // index is 1, so the new point goes before the existing point at 1.
        while (i < points.size() && getPoint(i).time < t)
            i++;
        points.add(i, new TimePoint(t, f));
        return i;
    }

    public final double getStart() {
        // With no points, this and the other first-point and last-point readers throw
        // IndexOutOfBoundsException.
        return getPoint(0).time;
    }

    public final double getEnd() {
        return getPoint(points.size() - 1).time;
    }

    public final double getDuration() {
        return getEnd() - getStart();
    }

    public final double startval() {
        return getPoint(0).value;
    }

    public final double endval() {
        return getPoint(points.size() - 1).value;
    }

    public double maxVal() {
        // With no points, maxVal returns -Double.MAX_VALUE and minVal returns Double.MAX_VALUE.
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++)
            max = Math.max(max, getPoint(i).value);
        return max;
    }

    public double minVal() {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++)
            min = Math.min(min, getPoint(i).value);
        return min;
    }

    public TimePointCursor iterator() {
        return new TimePointCursor(this);
    }
}
