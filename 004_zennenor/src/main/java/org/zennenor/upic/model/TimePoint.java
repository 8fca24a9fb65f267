/*
 * One time and frequency pair of a time function, plus conversion between frequency and the linear
 * scale that editing offsets are added on; each point caches its linear value.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

public class TimePoint implements Introspectable {
    double time;
    double frequency;
    /**
     * Double.MIN_VALUE marks the linear value as not yet computed; setF resets it.
     */
    double linearCache = Double.MIN_VALUE;

    public TimePoint() {
        this(0, 1);
    }

    public TimePoint(double time, double frequency) {
        this.time = time;
        this.frequency = frequency;
    }

    public Object clone() {
        return new TimePoint(time, frequency);
    }

    /**
     * Compares time and frequency exactly; the cached linear value plays no part.
     */
    public boolean equals(Object other) {
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (time == ((TimePoint) other).time && frequency == ((TimePoint) other).frequency) {
            return true;
        }
        return false;
    }

    public void setT(double t) {
        this.time = t;
    }

    public void setF(double frequency) {
        this.frequency = frequency;
        linearCache = Double.MIN_VALUE;
    }

    public double getT() {
        return time;
    }

    public double getF() {
        return frequency;
    }

    public double getLinearF() {
        if (linearCache == Double.MIN_VALUE) {
            linearCache = fToLinear(frequency);
        }
        return linearCache;
    }

    /**
     * Base-2 log of frequency over 0.06, times 0.055, so each doubling adds 0.055; e.g. 0.12 gives
     * 0.055.
     */
    public static double fToLinear(double frequency) {
        return 55.0 / 1000.0 * Math.log(frequency / 0.06) / Math.log(2);
    }

    /**
     * Inverse of fToLinear: 0.055 maps back to 0.12.
     */
    public static double linearToF(double logf) {
        double ret = 0.06 * Math.pow(2, logf / (55.0 / 1000.0));
        return ret;
    }

    public String toString() {
        return "tpoint:" + time + " " + frequency;
    }
}
