package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

/**
 * A breakpoint of a {@link TimeFunction}: a time and a value (a frequency for sounds).
 */
public class TimePoint implements Introspectable {
    public double time;
    public double value;

    /** Frequency of the linear value 0; the score shows FREQUENCY_RESOLUTION per octave. */
    static final double BOTTOM_FREQUENCY = 0.06;
    static final double FREQUENCY_RESOLUTION = 0.055;

    public TimePoint() {
        this(0.0, 1.0);
    }

    public TimePoint(double time, double value) {
        this.time = time;
        this.value = value;
    }

    public Object clone() {
        return new TimePoint(time, value);
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        return time == ((TimePoint) o).time && value == ((TimePoint) o).value;
    }

    public double getT() {
        return time;
    }

    public void setT(double t) {
        time = t;
    }

    public double getF() {
        return value;
    }

    public void setF(double f) {
        value = f;
    }

    /**
     * The value on the score's linear pitch axis.
     */
    public double getLinearF() {
        return fToLinear(value);
    }

    public static double fToLinear(double f) {
        return FREQUENCY_RESOLUTION * Math.log(f / BOTTOM_FREQUENCY) / Math.log(2);
    }

    /**
     * Inverse of fToLinear.
     */
    public static double linearToF(double y) {
        return BOTTOM_FREQUENCY * Math.pow(2, y / FREQUENCY_RESOLUTION);
    }

    public String toString() {
        return "tpoint:" + time + " " + value;
    }
}
