/*
 * A time/value breakpoint whose value also has a log-scale form. getLinearF computes
 * FREQUENCY_RESOLUTION times log2(value / BOTTOM_FREQUENCY) and caches it until setF changes the
 * value. fToLinear and linearToF apply the same mapping and its inverse without a cache.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

/** A breakpoint on a TimeFunction. */
public class TimePoint implements Introspectable {
  double time, value;
  /**
   * Double.MIN_VALUE marks the cache as empty. setT leaves it alone because the cached form
   * depends only on value.
   */
  double cachedY = Double.MIN_VALUE;

  public static final double BOTTOM_AUDIBLE_FREQUENCY = 20.0;

  //tuning constants for linear vertical axis
  public static final double BOTTOM_FREQUENCY = .06;

  public static final double FREQUENCY_RESOLUTION = .055;

  public static final boolean REVERSE = false;
  public static final double YOFFSET = 1.0;

  public TimePoint() {
    this(0.0, 1.0);
  }

  public TimePoint(double t, double f) {
    time = t;
    value = f;
  }

  public Object clone() {
    return new TimePoint(time, value);
  }

  public boolean equals(Object o) {
    // Needs an exact class match, so an instance of a subclass never equals a plain TimePoint.
    if (o == null || this.getClass() != o.getClass())
      return false;
    return (time == ((TimePoint) o).time && value == ((TimePoint) o).value);
  }

  public void setT(double t) {
    time = t;
  }

  public void setF(double f) {
    value = f;
    cachedY = Double.MIN_VALUE;
  }

  public double getT() {
    return time;
  }

  public double getF() {
    return value;
  }

  public double getLinearF() {
    // Example: value 0.12 is one doubling above 0.06, giving 0.055.
    if (cachedY == Double.MIN_VALUE)
      cachedY = FREQUENCY_RESOLUTION * Math.log(value /BOTTOM_FREQUENCY)/ Math.log(2);
    return cachedY;
  }

  public static double fToLinear(double f) {
    return (FREQUENCY_RESOLUTION * Math.log(f /BOTTOM_FREQUENCY)/ Math.log(2));
  }

  public static double linearToF(double y) {
    return (BOTTOM_FREQUENCY * Math.pow(2, y /FREQUENCY_RESOLUTION));
  }

  public String toString() {
    return (("tpoint:" + time + " " + value));
  }
}
