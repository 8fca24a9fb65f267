package org.zennenor.upic.model;

/** A breakpoint (time, value) of a TimeFunction: a sound's pitch or an envelope's level. */
public class TimePoint {
	double time, value;
	/** The linear value of the point; Double.MIN_VALUE while it is not computed. */
	double cache = Double.MIN_VALUE;

	public TimePoint() {
		this(0.0, 1.0);
	}

	public TimePoint(double t, double f) {
		time = t;
		value = f;
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		return time == ((TimePoint)o).time && value == ((TimePoint)o).value;
	}

	public void setT(double t) {
		time = t;
	}

	public void setF(double f) {
		value = f;
		cache = Double.MIN_VALUE;
	}

	public double getT() {
		return time;
	}

	public double getF() {
		return value;
	}

	public double getLinearF() {
		if (cache == Double.MIN_VALUE)
			cache = fToLinear(value);
		return cache;
	}

	/** 0.055 linear units per octave above 0.06: 0.12 gives 0.055 and 0.24 gives 0.11. */
	public static double fToLinear(double f) {
		return 0.055 * Math.log(f / 0.06) / Math.log(2);
	}

	/** The inverse of fToLinear. */
	public static double linearToF(double y) {
		return 0.06 * Math.pow(2, y / 0.055);
	}

	public String toString() {
		return "tpoint:" + time + " " + value;
	}
}
